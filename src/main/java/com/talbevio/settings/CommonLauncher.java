package com.talbevio.settings;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.talbevio.wallpaper.WallpaperHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks and changes this launcher's place as the phone's home app.
 */
public class CommonLauncher {
    public static final String TAG = "CommonLauncher";

    /**
     * True when the user has chosen this package as the default home app; with log set, the
     * answer is logged.
     */
    public static boolean isMyLauncherDefault(Context context, boolean log) {
        // Only the home filter is queried, so this package's preferred activities for other
        // intents do not count.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();
        filters.add(filter);
        List<ComponentName> activities = new ArrayList<ComponentName>();
        // Fills activities with the preferred components for these filters, limited to this
        // package; an empty list means no default home is set.
        context.getPackageManager().getPreferredActivities(filters, activities, context.getPackageName());

        boolean isDefault = false;
        for (ComponentName activity : activities) {
            if (context.getPackageName().equals(activity.getPackageName())) {
                isDefault = true;
                break;
            }
        }
        if (log) Log.i(TAG, "isMyLauncherDefault " + isDefault);
        return isDefault;
    }

    /**
     * Gives the phone its own lock screen back and takes the theme's wallpaper off.
     */
    public static void clearLockAndWP(Context context) {
        // setLockSreen keeps the current choice as the last lock screen, so the theme's lock
        // screen can be read back later.
        Settings.setLockSreen(context, Settings.LOCK_SCREEN_NATIVE);
        try {
            // A failed clear is only logged, and the wallpaper type is set to none anyway.
            WallpaperManager.getInstance(context).clear();
        } catch (IOException e) {
            Log.e(TAG, "clear wallpaper: " + e);
        }
        WallpaperHelper.setWallpaperTypeNone();
    }

    /**
     * Stops this launcher being the default home app; the phone asks again on the next home press.
     */
    public static void resetDefaultLauncher(Context context) {
        // Clears only this package's preferred activities; other apps' defaults stay.
        context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
    }
}
