package com.talbevio.wallpaper;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.talbevio.candycrushjelly.wallpaper.CCSSWallpaperRendererLibGdx;

/**
 * The theme's live wallpaper service: libgdx runs the theme's renderer in its engines and hands it
 * the launcher's offsets.
 */
public class WallpaperServiceLibGdx extends AndroidLiveWallpaperService {

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // The renderer gets this service as its Context; because it implements
        // AndroidWallpaperListener, libgdx passes it the launcher's offset changes.
        initialize(new CCSSWallpaperRendererLibGdx(this), new AndroidApplicationConfiguration());
    }
}
