/*
 * Drives one run of the app without assertions and prints what was logged. The servers are static
 * and live for the whole class: startServers registers one campaign and stopServers closes both.
 * start waits for at least two events at the statistics server before printing.
 */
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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import servers.CampaignServer;
import servers.StatisticServer;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): the server replacements start on the
 * addresses of server_test_link and campaign_server_link; Robolectric creates CCSSApplication; this
 * starts the Launcher as the chosen home screen and the services the app starts, and prints the log
 * of what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static StatisticServer server;
    private static CampaignServer campaigns;

    @BeforeClass
    public static void startServers() throws Exception {
        server = new StatisticServer(StatisticServer.DEFAULT_PORT);
        campaigns = new CampaignServer(CampaignServer.DEFAULT_PORT);
        // Campaign id 1. The icon path is relative to the working directory, so the test has to
        // run from the module root.
        campaigns.addCampaign(1, "com.king.farmheroessaga", "Farm Heroes Saga", "https://play.google.com/store/apps/details?id=com.king.farmheroessaga",
                Files.readAllBytes(Paths.get("src/main/res/drawable/second_promo_widget.png")));
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        campaigns.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Set before the Launcher is built, so it starts as the chosen home.
        app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
                new ComponentName(app, Launcher.class));
        // setup takes the activity through create, start, resume and visible, with the MAIN/HOME
        // intent the system uses for a home screen.
        Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        System.out.println("Launcher running: " + (Launcher.getInstance() != null));

        // The first-launch steps of the setup, recorded before the upload starts.
        TrackingHelper.firstLaunchWelcomeShown(app);
        TrackingHelper.firstLaunchComplete(app);
        // Gives the asynchronous recording time before the services run.
        Thread.sleep(500);

        Intent started;
        // Robolectric only records startService calls, so each one is built and started here in
        // order until the queue is empty, including any that a started service starts in turn.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        }
        // Up to 100 rounds of 50 ms (5 s) until the server has two events, idling the main looper
        // so posted work runs.
        for (int i = 0; i < 100 && server.getEvents().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A further pause so logs from late work are included in the printout.
        Thread.sleep(300);

        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
