/*
 * Builds the home-screen widget whose icon opens KingWidgetActivity. Each update sets a tap intent
 * on the icon and pushes the same views to every widget id passed in.
 */
package com.talbevio.candycrushjelly.widgets.kings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talbevio.candycrushjelly.R;

public class KingWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_wdgt_king);

        Intent i = new Intent(context, KingWidgetActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates and
        // replaces its extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.ico_king, pi);

        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
