/*
 * Handles a package install broadcast by checking two separate waits. One is a promo widget's
 * per-package WaitInstall flag, which is switched to WaitRun. The other is the game widget's click
 * flag for the configured game package, which is switched to an install flag. Each match is
 * tracked on its own, and any match is also counted as a promo install.
 */
package com.talbevio.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.ResourcesUtils;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.widgets.gameWidget.GameWidgetActivity;

/**
 * On a package being installed: an install that a promo widget's or the game widget's tap waits
 * for is recorded, and its first run is then awaited by the widget's activity.
 */
public class WidgetInstallReceiver extends BroadcastReceiver {

    public static final String TAG = "WidgetInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent data is a package: URI, so its scheme-specific part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean waited = false;

        SharedPreferences pref = context.getSharedPreferences("com.talbevio.candycrush.promowidget", Context.MODE_MULTI_PROCESS);
        if (pref.getBoolean("WaitInstall" + packageName, false)) {
            // Both keys change in one commit, so the run wait is never stored while the install
            // wait is still set.
            pref.edit().putBoolean("WaitInstall" + packageName, false)
                    .putBoolean("WaitRun" + packageName, true).commit();
            TrackingHelper.widgetCampaignInstall(context, packageName);
            waited = true;
        }

        if (packageName.equals(ResourcesUtils.getResStringByStrId(context, "dev_app_package_name"))
                && GameWidgetActivity.isClicked(context)) {
            GameWidgetActivity.rememberClick(context, false);
            GameWidgetActivity.rememberInstall(context, true);
            TrackingHelper.gameWidgetInstall(context);
            waited = true;
        }

        if (waited) {
            Log.i(TAG, "widget install " + packageName);
            TrackingHelper.promoInstall(context, packageName);
        }
    }
}
