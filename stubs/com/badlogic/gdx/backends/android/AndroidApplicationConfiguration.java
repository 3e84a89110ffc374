/*
 * Plain stand-in of libgdx's Android backend (gdx-backend-android), which can't run here: it needs
 * EGL and a GPU. The settings callers hand to initialize(); the stand-in reads none of them.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
}
