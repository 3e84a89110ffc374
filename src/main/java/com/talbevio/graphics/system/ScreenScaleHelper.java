package com.talbevio.graphics.system;

import com.talbevio.launcher.LauncherApplication;

/**
 * Screen facts of the device the launcher runs on.
 */
public class ScreenScaleHelper {
    private static ScreenScaleHelper sInstance;

    public static synchronized ScreenScaleHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenScaleHelper();
        }
        return sInstance;
    }

    /**
     * Landscape is offered on tablets only: screens at least 600dp wide on their short side.
     */
    public boolean landscapeAvail() {
        // smallestScreenWidthDp does not change with rotation, so both orientations give the same
        // answer.
        return LauncherApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
