package com.talbevio.launcher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

import com.talbevio.analytics.EventSender;
import com.talbevio.lockscreen.LockScreenReceiver;
import com.talbevio.widgets.promoIconWidgets.CampaignLoader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The launcher framework's application: one instance per process, reached from anywhere through
 * getInstance().
 */
public class LauncherApplication extends Application {

    private static LauncherApplication sInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that the code started below can reach the application
        // through getInstance().
        sInstance = this;
        startService(new Intent(this, EventSender.class));
        // Screen-off broadcasts reach only receivers registered in code; this one lives as long as
        // the process.
        registerReceiver(new LockScreenReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        CampaignLoader.start(this);
    }

    /**
     * Null until onCreate has run.
     */
    public static LauncherApplication getInstance() {
        return sInstance;
    }

    /**
     * True when the application is built debuggable; false before the application is created.
     */
    public static boolean isDebuggable() {
        return sInstance != null
                && (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The Google Analytics tracker of this application, created on first use.
     */
    public synchronized Tracker getTracker() {
        // Synchronized so that concurrent first calls create only one tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
        }
        return mTracker;
    }
}
