/*
 * Plain stand-in of libgdx's Android backend (gdx-backend-android), which can't run here: it needs
 * EGL and a GPU. The settings callers hand to initialize(); the callers set none.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
}
