package com.talbevio.candycrushjelly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.talbevio.analytics.TrackingHelper;
import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

import servers.StatisticServer;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): Robolectric creates CCSSApplication;
 * this starts the statistics server replacement, the Launcher as the chosen home screen and the
 * services the app starts, and prints the log of what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticServer server = new StatisticServer(URI.create(app.getString(R.string.server_test_link)).getPort());

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, Launcher.class));
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        System.out.println("Launcher running: " + (Launcher.getInstance() != null));

        // The first-launch steps of the setup, recorded before the upload starts.
        TrackingHelper.firstLaunchWelcomeShown(app);
        TrackingHelper.firstLaunchComplete(app);
        Thread.sleep(500);

        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        for (int i = 0; i < 100 && server.getEvents().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Thread.sleep(300);
        server.stop();

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
