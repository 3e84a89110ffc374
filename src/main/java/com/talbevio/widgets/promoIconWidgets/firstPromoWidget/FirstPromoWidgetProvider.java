/*
 * Builds the promo widget's single view and binds its tap to a PendingIntent that starts
 * FirstWidgetPromoActivity, passing the link and package from string resources as extras.
 * updateWidget pushes that view to every placed widget of the provider class that getClassName
 * returns, so a subclass that overrides getClassName updates its own widgets. Nothing here
 * overrides an AppWidgetProvider callback, so updateWidget has to be called from a subclass or
 * from outside.
 */
package com.talbevio.widgets.promoIconWidgets.firstPromoWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.talbevio.launcher.R;

/**
 * Promo widget of the app the theme's first_promo_widget_* resources name; a tap opens
 * FirstWidgetPromoActivity, which opens the app or its link.
 */
public class FirstPromoWidgetProvider extends AppWidgetProvider {

    public static final String TAG = "FirstPromoWidget";

    public void updateWidget(Context context) {
        Log.i(TAG, "updateWidget");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.first_promo_widget_layout);

        Intent i = new Intent(context, FirstWidgetPromoActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the activity start from the home screen outside this app's tasks, and
        // CLEAR_TOP reuses an instance already in the stack rather than stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("refLink", context.getString(R.string.first_promo_widget_link));
        i.putExtra("packageName", context.getString(R.string.first_promo_widget_package));

        // Request code 0 with FLAG_UPDATE_CURRENT means each update replaces the extras of the one
        // pending intent, and FLAG_IMMUTABLE keeps the widget host from filling in the intent.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.first_promo_widget, pi);

        // Updating by ComponentName reaches every instance of the provider without needing widget
        // ids.
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, getClassName()), views);
    }

    protected Class<?> getClassName() {
        return FirstPromoWidgetProvider.class;
    }
}
