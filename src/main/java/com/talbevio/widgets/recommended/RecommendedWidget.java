/*
 * Fills up to four text slots of the widget with recommended offers, and turns a tap into a
 * broadcast back to this provider, which records the click and opens the store page. onUpdate
 * loads offers only while Settings reports recommendations enabled. Otherwise the list stays empty
 * and every slot is hidden. Each shown slot's broadcast carries the offer's package, category and
 * provider as extras, and onReceive reads them back for TrackingHelper.recommendedClick and the
 * store link.
 */
package com.talbevio.widgets.recommended;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.MPackageManager;
import android.view.View;
import android.widget.RemoteViews;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.launcher.R;
import com.talbevio.launcher.recommended.RecommendedLeadbolt;
import com.talbevio.launcher.recommended.RecommendedLibrary;
import com.talbevio.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import adproviders.AdProviders;

/**
 * Widget of the recommended apps offered for the device's country, shown while recommendations
 * are enabled; a tap records the click and opens the app's store page.
 */
public class RecommendedWidget extends AppWidgetProvider {

    /**
     * The custom action tells a slot tap apart from the standard widget broadcasts that
     * super.onReceive handles.
     */
    private static final String ACTION_CLICK = "com.talbevio.widgets.recommended.CLICK";
    /**
     * Slot views in display order: offer i goes to APPS[i], so at most four offers are shown and
     * any beyond the fourth are ignored.
     */
    private static final int[] APPS = {R.id.recommended_app_1, R.id.recommended_app_2,
            R.id.recommended_app_3, R.id.recommended_app_4};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        List<AdProviders.Offer> offers = new ArrayList<AdProviders.Offer>();
        if (Settings.recommendedEnabled(context)) {
            // The list is read right after loading it for the country that getRealGeo returns.
            RecommendedLibrary.getInstance().loadRecommended(context, RecommendedLeadbolt.getRealGeo(context));
            offers = RecommendedLibrary.getInstance().getRecommended();
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_recommended);
        for (int i = 0; i < APPS.length; i++) {
            // Example: with two offers, slots 0 and 1 show their titles and slots 2 and 3 are set
            // to GONE.
            if (i < offers.size()) {
                AdProviders.Offer offer = offers.get(i);
                // getClass() rather than the class literal, so a subclass placed as the widget
                // receives its own taps.
                Intent click = new Intent(context, getClass()).setAction(ACTION_CLICK)
                        .putExtra("packageName", offer.packageName)
                        .putExtra("category", offer.category)
                        .putExtra("provider", offer.provider);
                views.setTextViewText(APPS[i], offer.title);
                views.setViewVisibility(APPS[i], View.VISIBLE);
                // The slot index is the request code, which gives each slot its own PendingIntent.
                // The intents differ only in their extras, so with one shared code
                // FLAG_UPDATE_CURRENT would give every slot the last offer's extras.
                views.setOnClickPendingIntent(APPS[i], PendingIntent.getBroadcast(context, i, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else {
                views.setViewVisibility(APPS[i], View.GONE);
            }
        }
        // The same views go to every id passed in, so all placed instances show the same offers.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs first so the standard widget actions still reach onUpdate.
        super.onReceive(context, intent);

        if (ACTION_CLICK.equals(intent.getAction())) {
            String packageName = intent.getStringExtra("packageName");
            // type 1: the recommended apps widget
            TrackingHelper.recommendedClick(context, intent.getStringExtra("category"), packageName,
                    intent.getStringExtra("provider"), 1);

            String link = MPackageManager.isPackageInstalled(context, "com.android.vending")
                    ? "market://details?id=" + packageName
                    : "https://play.google.com/store/apps/details?id=" + packageName;
            Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // NEW_TASK is required because a receiver's context is not an activity.
            store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(store);
        }
    }
}
