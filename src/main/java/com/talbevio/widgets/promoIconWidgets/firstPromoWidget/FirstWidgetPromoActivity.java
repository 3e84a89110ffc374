package com.talbevio.widgets.promoIconWidgets.firstPromoWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.MPackageManager;

import com.talbevio.analytics.TrackingHelper;

/**
 * Reads the target package and link from the intent extras, then opens or promotes the app and
 * finishes.
 */
public class FirstWidgetPromoActivity extends Activity {

    String refLink = "";
    String packageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FirstWidgetPromoActivity", "onCreate");
        // Either extra may be absent, which leaves the field null and flows into the package check
        // and Uri.parse.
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
            // This file only ever sets WaitRun to false; when it is false the "installed
            // elsewhere" branch runs.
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
            // WidgetInstallReceiver turns WaitInstall into WaitRun when the app arrives; the store
            // click also clears FirstClick so a later install is not counted as organic.
            editor.putBoolean("WaitInstall" + packageName, true);
            editor.putBoolean("FirstClick" + packageName, false);
            editor.commit();
        }
        // launchIntent may be null when the installed app has no launcher activity.
        if (launchIntent != null) startActivity(launchIntent);
    }
}
