/*
 * Opens a promoted app or its referral link for a package named in the launching Intent, then
 * finishes at once. It records per-package state in a shared multi-process preferences file, with
 * keys built as a prefix plus the package name. A click while the app is missing reports the
 * click, sets WaitInstall, and clears FirstClick. A later launch reports a campaign run once if
 * WaitRun is set. Otherwise it reports an install once while FirstClick keeps its default of true.
 */
package com.talbevio.widgets.promoIconWidgets.secondPromoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.MPackageManager;

import com.talbevio.analytics.TrackingHelper;

public class SecondWidgetPromoActivity extends Activity {

    /**
     * These defaults are overwritten in onCreate. getStringExtra returns null when an extra is
     * absent.
     */
    String refLink = "";
    String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("SecondWidgetPromoActivity", "onCreate");
        refLink = getIntent().getStringExtra("refLink");
        packageName = getIntent().getStringExtra("packageName");
        startIntent(this);
        finish();
    }

    private void startIntent(Context context) {
        Intent launchIntent = null;
        // Если приложение установлено, запускаем последнее
        if (MPackageManager.isPackageInstalled(context, packageName)) {
            launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Проверим, это первый запуск устновленного приложения из виджета
            SharedPreferences pref = getSharedPreferences("com.talbevio.candycrush.promowidget", Context.MODE_MULTI_PROCESS);
            // Keys join a prefix and the package name. For example, the package "x.y" gives the
            // key "WaitRunx.y", so each promoted package keeps its own flags.
            if (pref.getBoolean("WaitRun" + packageName, false)) {
                // Если это первый запуск приложения после нажатия на кнопку в виджете, то отправляем событие
                TrackingHelper.widgetCampaignRun(context, packageName);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("WaitRun" + packageName, false);
                editor.commit();
            } else {
                // Приложение установлено без перехода из виджета: отправляем событие один раз
                if (pref.getBoolean("FirstClick" + packageName, true)) {
                    TrackingHelper.widgetCampaignWasInstalled(context, packageName);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("FirstClick" + packageName, false);
                    editor.commit();
                }
            }
        } else {
            // refLink is parsed as given, with no check for a store app and no added referrer.
            launchIntent = new Intent(Intent.ACTION_VIEW);
            // Поехали к браузинку
            launchIntent.setData(Uri.parse(refLink));
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Пользователь перешел по ссылке из виджета
            TrackingHelper.widgetCampaignClick(context, packageName);
            TrackingHelper.promoClick(context, packageName);
            // Будем ждать установку приложения и запись данных в XML
            SharedPreferences pref = context.getSharedPreferences("com.talbevio.candycrush.promowidget", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = pref.edit();
            // WaitInstall is only written in this class and is never read here.
            editor.putBoolean("WaitInstall" + packageName, true);
            editor.putBoolean("FirstClick" + packageName, false);
            editor.commit();
        }
        // A null launch intent from a package with no launcher activity is skipped. finish() still
        // runs afterwards in onCreate.
        if (launchIntent != null) startActivity(launchIntent);
    }
}
