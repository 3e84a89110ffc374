/*
 * Plain stand-in of libgdx's Android backend (gdx-backend-android), which can't run here: it needs
 * EGL and a GPU. A live wallpaper's ApplicationListener implements this to get the launcher's
 * offsets from AndroidLiveWallpaperService.
 */
package com.badlogic.gdx.backends.android;

public interface AndroidWallpaperListener {
    void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);

    void previewStateChange(boolean isPreview);

    void iconDropped(int x, int y);
}
