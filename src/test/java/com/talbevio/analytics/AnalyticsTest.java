/*
 * Robolectric tests of the analytics path. TrackingHelper calls store events in EventCollector's
 * SharedPreferences, EventSender uploads them to a local StatisticServer on the port of
 * server_test_link, and hits reach the GoogleAnalytics and FirebaseAnalytics log tags only after
 * filtering. setUp makes this app's Launcher the chosen home app before each test, because the hit
 * checks depend on it, and tearDown stops any server a test started. Storing happens
 * asynchronously, so the helpers poll the stored count and the log instead of asserting at once.
 */
package com.talbevio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.talbevio.at.api.AdClick;
import com.talbevio.at.api.ApplicationInstallation;
import com.talbevio.at.api.ApplicationOpening;
import com.talbevio.at.api.ClickSource;
import com.talbevio.at.api.Event;
import com.talbevio.at.api.ThemeInstallation;
import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.R;
import com.talbevio.launcher.recommended.RecommendedLibrary;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import servers.StatisticServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private Application app;
    /**
     * Set only by tests that need the upload to succeed; when it stays null, tearDown skips it.
     */
    private StatisticServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        setDefaultHome(app, true);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The user chooses (or stops choosing) this app's Launcher as the home app. */
    public static void setDefaultHome(Context context, boolean isDefault) {
        if (isDefault) {
            IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // Records Launcher as the preferred MAIN/HOME activity in Robolectric's package
            // manager.
            context.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY,
                    null, new ComponentName(context, Launcher.class));
        } else {
            // This clears every preferred activity the package set, not only the HOME one.
            context.getPackageManager().clearPackagePreferredActivities(context.getPackageName());
        }
    }

    public static StatisticServer startServer(Context context) throws Exception {
        // Only the port of server_test_link is used, so events the app sends to that link reach
        // this server.
        return new StatisticServer(URI.create(context.getString(R.string.server_test_link)).getPort());
    }

    private int stored() {
        // Each stored event is one entry in EventCollector's preferences, so the entry count is
        // the event count.
        return app.getSharedPreferences(EventCollector.PREFERENCE_KEY, EventCollector.PREFERENCE_MODE).getAll().size();
    }

    private void awaitStored(int count) throws InterruptedException {
        // Polls up to 1000 times at 10 ms (about 10 s), then asserts, so a timeout reports the
        // actual count.
        for (int i = 0; i < 1000 && stored() != count; i++) Thread.sleep(10);
        assertEquals(count, stored());
    }

    /** Runs the main looper until the log has a message from the tag that contains the text. */
    private void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            // Idling runs callbacks posted to the main looper, which Robolectric otherwise holds
            // back.
            shadowOf(Looper.getMainLooper()).idle();
            // A copy is iterated because other threads may add log items while it is read.
            for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag(tag))) {
                if (item.msg.contains(text)) return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + tag + " log with " + text);
    }

    private static long timers() {
        // Counts live java.util.Timer threads, whose default names begin with Timer-.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            // Only messages starting with hit count as hits; other lines under that tag are
            // skipped.
            if (item.msg.startsWith("hit")) hits.add(item.msg);
        }
        return hits;
    }

    @Test
    public void eventsAreRecordedAndUploaded() throws Exception {
        server = startServer(app);
        // In seconds, because event timestamps are compared in seconds below.
        long before = System.currentTimeMillis() / 1000;
        TrackingHelper.firstLaunchWelcomeShown(app);
        // Each wait makes sure the previous write landed, so the count steps 1, 2, 3.
        awaitStored(1);
        TrackingHelper.promoClick(app, "com.promo.game");
        awaitStored(2);
        // The recommendations are loaded before the install is recorded.
        RecommendedLibrary.getInstance().loadRecommended(app, "US");
        TrackingHelper.recommendedInstall(app, null, "com.spotify.music", "BlueStacks", 0);
        awaitStored(3);

        // startCommand delivers the start the system would send; EventCollector logs the upload
        // result as onComplete true.
        Robolectric.buildService(EventSender.class).create().startCommand(0, 1);
        awaitLog(EventCollector.TAG, "onComplete true");

        List<Event> events = server.getEvents();
        // A lower bound, so extra events on the server don't fail the test.
        assertTrue(events.toString(), events.size() >= 3);
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        for (Event event : events) {
            if (event instanceof AdClick) {
                AdClick click = (AdClick) event;
                assertEquals("com.promo.game", click.getPackageName());
                assertEquals(ClickSource.PROMO_WIDGET, click.getClickSource());
                assertEquals(adId, click.getClientId().getAdvertisementId());
                assertEquals(app.getPackageName(), click.getClientId().getPackageName());
                assertFalse(click.getClientId().getGeo().isEmpty());
                // The timestamp, in seconds, must fall within a minute after the test started.
                assertTrue(click.getTimestamp() >= before && click.getTimestamp() <= before + 60);
            } else if (event instanceof ApplicationInstallation) {
                assertEquals(ClickSource.RECOMMENDATIONS, ((ApplicationInstallation) event).getClickSource());
            }
        }
        assertTrue(events.stream().anyMatch(e -> e instanceof ThemeInstallation));
        // A successful upload removes the stored entries, so the count returns to zero.
        awaitStored(0);
    }

    @Test
    public void eventsStayWhenTheServerIsDown() throws Exception {
        // No server is started here, so the upload must fail.
        TrackingHelper.promoInstall(app, "com.promo.game");
        awaitStored(1);
        // saved close together, each keeps its own entry
        for (int i = 0; i < 5; i++) TrackingHelper.promoClick(app, "com.promo.game");
        // One install plus five clicks makes six entries; identical clicks saved in quick
        // succession don't overwrite each other.
        awaitStored(6);
        // The Timer thread count before the sender starts, compared again after destroy.
        long timers = timers();
        // create alone, without startCommand, is enough to trigger an upload attempt here.
        ServiceController<EventSender> sender = Robolectric.buildService(EventSender.class).create();
        awaitLog(EventCollector.TAG, "onComplete false");
        // The failed upload keeps the entry. Its key is type=number, here APP_INSTALL=0 for the
        // first entry, and its value is package=source=timestamp.
        assertTrue(app.getSharedPreferences(EventCollector.PREFERENCE_KEY, EventCollector.PREFERENCE_MODE)
                .getString("APP_INSTALL=0", "").startsWith("com.promo.game=PROMO_WIDGET="));
        // the destroyed service's timers stop
        sender.destroy();
        // Waits up to about one second for the timer threads to end.
        for (int i = 0; i < 100 && timers() != timers; i++) Thread.sleep(10);
        assertEquals(timers, timers());
    }

    @Test
    public void storedEventsAreParsedByTheirKeys() throws Exception {
        // Entries written directly in the stored format. THEME_USAGE holds only a long, the others
        // hold package=source=timestamp strings, and SOMEWHERE is no ClickSource, so that event
        // parses with a null source instead of failing.
        app.getSharedPreferences(EventCollector.PREFERENCE_KEY, EventCollector.PREFERENCE_MODE).edit()
                .putLong("THEME_USAGE=4", 17L)
                .putString("APP_OPEN=5", "com.game=RECOMMENDATIONS=18")
                .putString("AD_CLICK=6", "com.game=SOMEWHERE=19").commit();
        final List<Event> got = new ArrayList<>();
        // The callback reports failure, so every entry must stay stored.
        EventCollector.getEvents(app, null, (events, result) -> {
            got.addAll(events);
            result.onComplete(false);
        });
        // The callback can run later, so the list is polled until it has three events.
        for (int i = 0; i < 1000 && got.size() < 3; i++) Thread.sleep(10);
        assertEquals(3, got.size());
        for (Event event : got) {
            if (event instanceof ApplicationOpening) {
                assertEquals(ClickSource.RECOMMENDATIONS, ((ApplicationOpening) event).getClickSource());
                // The number after the last = becomes the timestamp: 18 from
                // com.game=RECOMMENDATIONS=18.
                assertEquals(18, ((ApplicationOpening) event).getTimestamp());
            } else if (event instanceof AdClick) {
                assertNull(((AdClick) event).getClickSource());
            }
        }
        // onComplete(false) leaves all three entries stored.
        assertEquals(3, stored());
    }

    @Test
    public void hitsPassTheAllowListsAndTheDefaultHomeCheck() {
        // Cleared so the counts below include only this test's calls.
        ShadowLog.clear();
        TrackingHelper.setSoundOn(app);
        TrackingHelper.send(app, "settings", "THEME SETTINGS OPENED");
        TrackingHelper.openTalbeVio(app);
        TrackingHelper.send(app, "Feed", "Sounds");
        List<String> hits = hits();
        // Four calls give only two hits, the first being the sound-on setting; the rest are
        // filtered.
        assertEquals(hits.toString(), 2, hits.size());
        assertTrue(hits.get(0).contains("action=Sounds") && hits.get(0).contains("label=on"));
        assertEquals(4, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
        TrackingHelper.endSession(app);
        // hits() rereads the log, so index 2 is the one endSession added after the two above.
        assertEquals("hit screen=lockscreen {session=start}", hits().get(2));

        // Once the app is no longer the default home, Firebase logs nothing for these calls and
        // only the welcome-closed hit passes.
        setDefaultHome(app, false);
        ShadowLog.clear();
        TrackingHelper.setSoundOff(app);
        TrackingHelper.send(app, "Settings", "Sounds", "x", 1, true);
        TrackingHelper.startSession(app);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        TrackingHelper.firstLaunchWelcomeClosed(app);
        assertEquals(1, hits().size());
        assertTrue(hits().get(0).contains("action=Welcome Passed"));
    }

    @Test
    public void recommendedConversionsFollowProviderAndPlacement() throws Exception {
        RecommendedLibrary.getInstance().loadRecommended(app, "US");
        ShadowLog.clear();
        // Placement 1 is the recommended apps widget.
        TrackingHelper.recommendedClick(app, "Games", "com.king.candycrushsaga", "LeadBolt", 1);
        awaitStored(1);
        List<String> firebase = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) firebase.add(item.msg);
        // One click produces exactly two Firebase logs.
        assertEquals(firebase.toString(), 2, firebase.size());
        assertTrue(hits().get(0).contains("category=Behavior") && hits().get(0).contains("label=Games"));
        List<String> tracking = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tracking")) tracking.add(item.msg);
        // The tracking tag gets the provider's action and the widget's action, but not the App
        // Conversion one.
        assertTrue(tracking.stream().anyMatch(m -> m.startsWith("categoryName = LeadBolt Action")));
        assertTrue(tracking.stream().anyMatch(m -> m.startsWith("categoryName = Recommended apps widget ")));
        assertFalse(tracking.stream().anyMatch(m -> m.startsWith("categoryName = App Conversion allaps ")));

        TrackingHelper.recommendedInstall(app, null, "com.king.farmheroessaga", "TapJoy", 2);
        awaitStored(2);
        // An install through a provider keeps the offer's category, so the lookup answers Games
        // afterwards.
        assertEquals("Games", RecommendedLibrary.getInstance().getRecommendedCategory(app, "com.king.farmheroessaga"));
        ShadowLog.clear();
        // The first run reports the category by launch and then forgets it, so the next lookup
        // gives null.
        TrackingHelper.recommendedRun(app, "com.king.farmheroessaga", "TapJoy", 2);
        assertTrue(hits().get(0).contains("action=Categories by launch") && hits().get(0).contains("label=Games"));
        assertNull(RecommendedLibrary.getInstance().getRecommendedCategory(app, "com.king.farmheroessaga"));
        // The run adds the third stored event.
        awaitStored(3);
    }
}
