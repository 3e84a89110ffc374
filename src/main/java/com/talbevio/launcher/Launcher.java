package com.talbevio.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.MPackageManager;

import com.talbevio.wallpaper.WallpaperHelper;

/**
 * The home activity of the theme. It keeps the running instance and the wallpaper state that the
 * wallpaper helpers read and store.
 */
public class Launcher extends Activity {

    /**
     * VALUE is the index stored in the preferences and read back through values().
     */
    public enum WallpaperType {
        NONE, LIVE, STATIC, USER;

        /**
         * The ordinal, so reordering or inserting constants changes what stored values mean.
         */
        public final int VALUE = ordinal();
    }

    /**
     * Static, so shared by the whole process and kept after the activity ends.
     */
    public static WallpaperType mWallpaperType = WallpaperType.NONE;
    public static int mStaticWallpaper = 0;

    private static Launcher sInstance;

    /**
     * Ends the launcher when the theme is removed in the settings.
     */
    private final BroadcastReceiver mTerminateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * The running Launcher, or null when none is running.
     */
    public static Launcher getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newer instance replaces an older one; onDestroy clears only its own.
        sInstance = this;
        // Registered for the activity's whole life and unregistered in onDestroy; the action must
        // match the sender's.
        registerReceiver(mTerminateReceiver, new IntentFilter("terminate_launcher"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mTerminateReceiver);
        // An older launcher destroyed after a newer one was created must not clear the newer one.
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /**
     * The live wallpaper picker (request 20, or 22 in the setup) left without setting ours: the
     * static wallpaper kept before it comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MODE_MULTI_PROCESS makes the preferences reload a flag written by another process.
        if ((requestCode == 20 || requestCode == 22) && resultCode != RESULT_OK
                && getSharedPreferences("LauncherCustomPrefs", MODE_MULTI_PROCESS).getBoolean("PrevWallpaperActive", false)) {
            WallpaperHelper.loadPrevWallpaperType();
        }
    }

    public boolean isPackageInstalled(String packageName) {
        return MPackageManager.isPackageInstalled(this, packageName);
    }
}
