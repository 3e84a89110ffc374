/*
 * On each update, builds one RemoteViews from widget_game whose game icon launches
 * GameWidgetActivity, then applies it to every given widget id at once.
 */
package com.talbevio.widgets.gameWidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talbevio.launcher.R;

/**
 * Widget of the game that dev_app_package_name names; its icon opens GameWidgetActivity, which
 * opens the game or its store page.
 */
public class GameWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_game);

        Intent i = new Intent(context, GameWidgetActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent shared by all
        // instances, updated in place rather than created anew on each update.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.ico_game, pi);

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
