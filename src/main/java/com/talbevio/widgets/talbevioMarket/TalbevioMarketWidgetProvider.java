/*
 * An abstract widget provider. onUpdate inflates the market layout, lets the subclass's
 * renderWidget draw into it, then binds the get button to a broadcast back to the concrete
 * provider. onReceive handles that broadcast: it launches the market app's main activity when its
 * package is installed, otherwise it opens a store link. The same views are pushed to every id
 * passed to onUpdate.
 */
package com.talbevio.widgets.talbevioMarket;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.MPackageManager;
import android.widget.RemoteViews;

import com.talbevio.launcher.R;

/**
 * Widget of the talbevio market: the subclass draws its labels; a tap opens the market app when it
 * is installed, else its store page.
 */
public abstract class TalbevioMarketWidgetProvider extends AppWidgetProvider {

    public static final String TAG = "TalbevioMarketWidget";
    private static final String ACTION_OPEN_MARKET = "com.talbevio.widgets.talbevioMarket.OPEN";
    /**
     * Used both for the installed check and as the id in the store links.
     */
    private static final String MARKET_PACKAGE = "com.talbevio.market";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_talbevio_market);
        // The subclass draws into rv before the click is bound and before anything is sent.
        renderWidget(context, rv);

        // getClass() keeps the broadcast addressed to the concrete subclass. One request code is
        // enough because there is a single button and the intent carries no extras.
        Intent open = new Intent(context, getClass()).setAction(ACTION_OPEN_MARKET);
        rv.setOnClickPendingIntent(R.id.widget_talbevio_market_get, PendingIntent.getBroadcast(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        appWidgetManager.updateAppWidget(appWidgetIds, rv);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (ACTION_OPEN_MARKET.equals(intent.getAction())) {
            Intent launch;
            // Checked first because starting an explicit component of a package that isn't
            // installed would throw ActivityNotFoundException.
            if (MPackageManager.isPackageInstalled(context, MARKET_PACKAGE)) {
                launch = new Intent(Intent.ACTION_MAIN);
                // The market's main activity is named directly instead of being looked up through
                // a launch intent.
                launch.setClassName(MARKET_PACKAGE, "com.talbevio.market.ui.MainActivity");
            } else {
                // the store app's link when the Play Store is installed, else the web page
                String link = MPackageManager.isPackageInstalled(context, "com.android.vending")
                        ? "market://details?id=" + MARKET_PACKAGE
                        : "https://play.google.com/store/apps/details?id=" + MARKET_PACKAGE;
                launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            }
            // Set on both branches because a receiver's context is not an activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i(TAG, "open " + launch);
            context.startActivity(launch);
        }
    }

    protected abstract void renderWidget(Context context, RemoteViews rv);
}
