/*
 * Ties the shared first-promo widget to this app: each update defers to the base updateWidget, and
 * getClassName reports this provider class to the base.
 */
package com.talbevio.candycrushjelly.widgets.firstPromo;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.talbevio.widgets.promoIconWidgets.firstPromoWidget.FirstPromoWidgetProvider;

public class CCSSFirstPromoWidgetProvider extends FirstPromoWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context);
    }

    @Override
    protected Class<?> getClassName() {
        return CCSSFirstPromoWidgetProvider.class;
    }
}
