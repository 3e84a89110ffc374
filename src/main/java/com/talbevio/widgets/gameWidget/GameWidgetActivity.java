/*
 * Acts as a trampoline that opens the promoted app if it is installed, otherwise its store
 * listing, and then closes at once. The package name and an optional referrer come from string
 * resources. A multi-process preferences file holds two flags, "clicked" and "installed", read and
 * written through the static helpers so that other components can share them. A store visit sets
 * clicked. A run of the installed app reports itself and clears installed only when that flag was
 * already set.
 */
package com.talbevio.widgets.gameWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.MPackageManager;
import android.util.ResourcesUtils;

import com.talbevio.analytics.TrackingHelper;

public class GameWidgetActivity extends Activity {

    /**
     * Name of the preferences file that all four static helpers open in MODE_MULTI_PROCESS.
     */
    private static final String SHARED_PREFERENCES_KEY = "com.talbevio.widgets.gameWidget.GameWidgetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch is requested before finish(), so the activity never shows any UI of its own.
        startIntent(this);
        finish();
    }

    /**
     * Opens the promoted app if installed, otherwise its store page.
     */
	protected void startIntent(Context context) {
		// Define app package
		String app_package = ResourcesUtils.getResStringByStrId(context, "dev_app_package_name");
		// Referrer link for install
		String referrer = ResourcesUtils.getResStringByStrId(context, "dev_referrer_link");
		// For example, the resource value "abc" becomes "&referrer=abc" and is appended after the
		// id in the store URL. A null or empty value leaves no suffix, so the URL ends at the
		// package id.
		if (referrer != null && !referrer.equals("")) {
			referrer = "&referrer=" + referrer;
		} else {
			referrer = "";
		}
		Log.d("GameWidgetActivity", "referrer=" + referrer);
		Intent launchIntent = null;
		// getLaunchIntentForPackage can return null when the package has no launcher activity, and
		// the null check before startActivity then skips the launch.
		if (MPackageManager.isPackageInstalled(context, app_package)) {
			// Get launch intent from the installed app
			launchIntent = context.getPackageManager().getLaunchIntentForPackage(app_package);
			// The installed flag is set by WidgetInstallReceiver when the app arrives after a
			// widget click; its first run is recorded and the flag cleared.
			if (isInstalled(context)) {
			    TrackingHelper.gameWidgetRun(context);
			    rememberInstall(context, false);
            }
		} else {
			launchIntent = new Intent(Intent.ACTION_VIEW);
			String url;
			try {
				// This call only probes for the store app. If it throws, the catch falls back to
				// the web URL.
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
                // Google play
				url = "market://details?id=" + app_package + referrer;
			} catch (Exception e) {
                // Device not contains google play
				url = "https://play.google.com/store/apps/details?id=" + app_package + referrer;
			}
			launchIntent.setData(Uri.parse(url));
			// The intent needs NEW_TASK because the store or browser opens in its own task while
			// this activity finishes.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			TrackingHelper.gameWidgetClick(context);
			TrackingHelper.promoClick(context, app_package);

			// Only the store branch sets clicked, and nothing in this class clears it.
			rememberClick(context, true);
		}
		if (launchIntent != null) startActivity(launchIntent);

	}

    public static void rememberClick(Context context, boolean clicked) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("clicked", clicked);
        // commit() writes synchronously, so the flag is stored before the activity finishes.
        editor.commit();
    }

    public static boolean isClicked(Context context) {
        // Returns false when the flag has never been written.
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS).getBoolean("clicked", false);
    }

    public static void rememberInstall(Context context, boolean installed) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("installed", installed);
        editor.commit();
    }

    public static boolean isInstalled(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_MULTI_PROCESS).getBoolean("installed", false);
    }
}
