/*
 * Robolectric tests that place each widget through ShadowAppWidgetManager, tap its views and run
 * the started activities as Android would. They check the intents, the flags in SharedPreferences,
 * the analytics logs and the events EventCollector stores. Installs are simulated by registering a
 * launcher activity and delivering PACKAGE_ADDED to the app's manifest receivers, so the install
 * and first-run steps go through the app's own receivers. Asynchronous work is awaited by idling
 * the main looper and polling.
 */
package com.talbevio.candycrushjelly.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.talbevio.analytics.AnalyticsTest;
import com.talbevio.analytics.EventCollector;
import com.talbevio.candycrushjelly.R;
import com.talbevio.candycrushjelly.widgets.firstPromo.CCSSFirstPromoWidgetProvider;
import com.talbevio.candycrushjelly.widgets.kings.KingWidget;
import com.talbevio.candycrushjelly.widgets.kings.KingWidgetActivity;
import com.talbevio.candycrushjelly.widgets.market.WidgetMarketSF;
import com.talbevio.candycrushjelly.widgets.recommended.RecommendedWidgetSF;
import com.talbevio.candycrushjelly.widgets.secondPromo.CCSSSecondPromoWidgetProvider;
import com.talbevio.settings.Settings;
import com.talbevio.widgets.gameWidget.GameWidgetActivity;
import com.talbevio.widgets.gameWidget.GameWidgetProvider;
import com.talbevio.widgets.promoIconWidgets.firstPromoWidget.FirstWidgetPromoActivity;
import com.talbevio.widgets.promoIconWidgets.secondPromoWidget.SecondWidgetPromoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import servers.CampaignServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.Host.class)
public class WidgetsTest {
    /**
     * The preferences file where the promo activities keep their WaitInstall<pkg> and WaitRun<pkg>
     * flags.
     */
    private static final String PROMO = "com.talbevio.candycrush.promowidget";

    /** The widget host also applies updates addressed to a provider, on its main thread. */
    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // The ids are read now but applied later on the main looper, so a test has to idle it
            // before reading the view.
            int[] ids = getAppWidgetIds(provider);
            new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, views));
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The default home is set because the analytics checks here expect hits to be sent.
        AnalyticsTest.setDefaultHome(app, true);
    }

    private void await(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms. Idling comes first in each round so posted work, such as
        // Host's updates, runs before the check.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("no " + what);
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Whether EventCollector stored an event of the type for the package. */
    private boolean stored(String type, String pkg) {
        // A match needs a key starting with the type and a value starting with pkg=, since stored
        // entries are package=source=timestamp; the string concatenation turns long values into
        // text, which never match.
        return app.getSharedPreferences(EventCollector.PREFERENCE_KEY, EventCollector.PREFERENCE_MODE).getAll()
                .entrySet().stream().anyMatch(e -> e.getKey().startsWith(type) && ("" + e.getValue()).startsWith(pkg + "="));
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private String text(int widget, int view) {
        // Reads the rendered widget view, so only updates that have been applied are seen.
        return "" + ((TextView) widgets.getViewFor(widget).findViewById(view)).getText();
    }

    /** Taps the view and returns the activity intent this starts. */
    private Intent tap(View view) {
        view.performClick();
        // A tap may send a broadcast; idling lets its receiver run, so for broadcast taps the
        // returned intent is the one the receiver started.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // one.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the activity as Android starts it and returns the intent it starts; it has finished. */
    private Intent run(Class<? extends Activity> activity, Intent intent) {
        Activity started = Robolectric.buildActivity(activity, intent).setup().get();
        assertTrue(started.isFinishing());
        // The activity must finish itself after starting its target, which is the intent returned
        // here.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The package is installed with a launcher activity, and Android announces it. */
    private void install(String pkg) {
        // .Main is just a name; the LAUNCHER filter is what makes the package launchable.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        added(pkg);
    }

    /** Android hands PACKAGE_ADDED to each receiver the manifest declares for it. */
    private void added(String pkg) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            // Each receiver gets its own explicit copy of the broadcast.
            app.sendBroadcast(new Intent(added).setClassName(app, receiver.activityInfo.name));
        }
        // Idling runs the receivers before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(String action, Class<?> provider) {
        Intent intent = new Intent(action);
        // With a provider the broadcast is explicit to it; with null it is limited to this app's
        // package, so any of its receivers for the action get it.
        if (provider != null) intent.setClass(app, provider); else intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kingWidget() {
        // createWidget inflates the layout and calls the provider's onUpdate.
        int id = widgets.createWidget(KingWidget.class, R.layout.widget_wdgt_king);
        Intent tap = tap(widgets.getViewFor(id).findViewById(R.id.ico_king));
        assertEquals(KingWidgetActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://king.com/", run(KingWidgetActivity.class, tap).getDataString());
        assertTrue(logged("GoogleAnalytics", "category=Kings Events"));
    }

    @Test
    public void gameWidgetTapInstallAndFirstRun() throws Exception {
        String game = app.getString(R.string.dev_app_package_name);
        int id = widgets.createWidget(GameWidgetProvider.class, R.layout.widget_game);
        Intent tap = tap(widgets.getViewFor(id).findViewById(R.id.ico_game));
        assertEquals(GameWidgetActivity.class.getName(), tap.getComponent().getClassName());
        // Without the Play Store installed, the tap goes to the web link with the referrer
        // appended.
        assertEquals("https://play.google.com/store/apps/details?id=" + game + "&referrer="
                + app.getString(R.string.dev_referrer_link), run(GameWidgetActivity.class, tap).getDataString());
        SharedPreferences flags = prefs(GameWidgetActivity.class.getName());
        // The click flag is what lets a later install be counted.
        assertTrue(flags.getBoolean("clicked", false));
        install("com.android.vending");
        assertTrue(run(GameWidgetActivity.class, tap).getDataString().startsWith("market://details?id=" + game + "&referrer="));
        install(game);
        // The install counts because a click came first.
        assertTrue(flags.getBoolean("installed", false));
        assertEquals(game, run(GameWidgetActivity.class, tap).getComponent().getPackageName());
        // The run after install clears the installed flag, so Run is reported only once.
        run(GameWidgetActivity.class, tap);
        assertFalse(flags.getBoolean("installed", true));
        for (String step : new String[] {"Click", "Install", "Run"}) {
            // Two store taps give two Clicks; the runs after the install give one Install and one
            // Run.
            assertEquals(step, step.equals("Click") ? 2 : 1, ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                    .filter(item -> item.msg.contains("action=Game Widget") && item.msg.contains("label=" + step)).count());
        }
        // Events are stored asynchronously; both the promo click and the install must appear.
        await("promo events", () -> stored("AD_CLICK", game) && stored("APP_INSTALL", game));
    }

    @Test
    public void firstPromoWidgetTapInstallAndFirstRun() throws Exception {
        String pkg = app.getString(R.string.first_promo_widget_package);
        int id = widgets.createWidget(CCSSFirstPromoWidgetProvider.class, R.layout.first_promo_widget_layout);
        // Host posts the update, so idling makes the widget show it before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tap = tap(widgets.getViewFor(id).findViewById(R.id.first_promo_widget));
        assertEquals(pkg, tap.getStringExtra("packageName"));
        Class<FirstWidgetPromoActivity> activity = FirstWidgetPromoActivity.class;
        assertEquals(activity.getName(), tap.getComponent().getClassName());
        assertEquals(app.getString(R.string.first_promo_widget_link), run(activity, tap).getDataString());
        // The click leaves a WaitInstall flag, which the install replaces with WaitRun.
        assertTrue(prefs(PROMO).getBoolean("WaitInstall" + pkg, false));
        install(pkg);
        assertTrue(prefs(PROMO).getBoolean("WaitRun" + pkg, false));
        assertEquals(pkg, run(activity, tap).getComponent().getPackageName());
        // Running the installed app clears WaitRun, so the run is reported once.
        assertFalse(prefs(PROMO).getBoolean("WaitRun" + pkg, true));
        for (String step : new String[] {"Click", "Install", "Run"}) {
            // Firebase events are logged asynchronously, one per step.
            await(step, () -> logged("FirebaseAnalytics", "event Campaign " + pkg + " {action_name=" + step));
        }
        await("promo events", () -> stored("AD_CLICK", pkg) && stored("APP_INSTALL", pkg));
    }

    @Test
    public void secondPromoWidgetTakesCampaignsUntilOneIsInstalled() throws Exception {
        // The app's startup already tried the campaign server and logged not loaded, because none
        // was running yet.
        await("app start without the server", () -> logged("CampaignLoader", "not loaded"));
        CampaignServer server = new CampaignServer(URI.create(app.getString(R.string.campaign_server_link)).getPort());
        try {
            byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/second_promo_widget.png"));
            server.addCampaign(1, "com.promo.one", "Promo One", "https://promo.example/one", icon);
            server.addCampaign(2, "com.promo.two", "Promo Two", "https://promo.example/two", icon);
            Class<CCSSSecondPromoWidgetProvider> provider = CCSSSecondPromoWidgetProvider.class;
            // ENABLED is sent first, as the system sends it when a provider's first widget is
            // placed.
            broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, provider);
            int id = widgets.createWidget(provider, R.layout.second_promo_widget_layout);
            int text = R.id.second_promo_widget_text;
            // Before any campaign loads, the widget shows the default name.
            await("default", () -> text(id, text).equals(app.getString(R.string.second_promo_widget_name)));

            // update loads the first campaign, and check moves on while the shown campaign's app
            // isn't installed.
            broadcast("com.talbevio.campaignloader.update", null);
            await("first campaign", () -> text(id, text).equals("Promo One"));
            broadcast("com.talbevio.campaignloader.check", null);
            await("second campaign", () -> text(id, text).equals("Promo Two"));
            Intent tap = tap(widgets.getViewFor(id).findViewById(R.id.widget_image));
            assertEquals("com.promo.two", tap.getStringExtra("packageName"));
            assertEquals("https://promo.example/two", run(SecondWidgetPromoActivity.class, tap).getDataString());

            // Once the shown campaign's app is installed, check keeps it.
            install("com.promo.two");
            broadcast("com.talbevio.campaignloader.check", null);
            // A pause so a wrong switch would have time to show before the await.
            Thread.sleep(300);
            await("no switch", () -> text(id, text).equals("Promo Two"));
            assertEquals("com.promo.two", run(SecondWidgetPromoActivity.class, tap).getComponent().getPackageName());
            await("run", () -> logged("FirebaseAnalytics", "event Campaign com.promo.two {action_name=Run"));

            // the last widget goes, and a new one comes
            broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, provider);
            broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, provider);
            int again = widgets.createWidget(provider, R.layout.second_promo_widget_layout);
            // The campaign survives DISABLED and ENABLED, so the new widget shows it rather than
            // the default.
            await("kept campaign", () -> text(again, text).equals("Promo Two"));
            tap = tap(widgets.getViewFor(again).findViewById(R.id.widget_image));
            // The tap carries the campaign link as refLink.
            assertEquals("https://promo.example/two", tap.getStringExtra("refLink"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void marketWidgetOpensTheMarketOrItsStorePage() {
        int id = widgets.createWidget(WidgetMarketSF.class, R.layout.widget_talbevio_market);
        View get = widgets.getViewFor(id).findViewById(R.id.widget_talbevio_market_get);
        // The button image was drawn (nonzero width), and the label was rendered in the logged
        // font.
        assertTrue(((ImageView) get).getDrawable().getIntrinsicWidth() > 0);
        assertTrue(logged("FontBitmap", "\"Theme Market\" in fonts/RobotoCondensed-Regular.ttf for en"));
        // With neither the market nor the Play Store installed, the receiver opens the web store
        // page.
        assertEquals("https://play.google.com/store/apps/details?id=com.talbevio.market", tap(get).getDataString());
        install("com.talbevio.market");
        // After the install, the receiver launches the market's main activity by class name.
        assertEquals("com.talbevio.market.ui.MainActivity", tap(get).getComponent().getClassName());
    }

    @Test
    public void recommendedWidgetShowsOffersWhileEnabled() throws Exception {
        int id = widgets.createWidget(RecommendedWidgetSF.class, R.layout.widget_recommended);
        // Offers fill the slots in list order; with fewer than four offers the fourth slot is
        // hidden.
        assertEquals("Farm Heroes Saga", text(id, R.id.recommended_app_2));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.recommended_app_4).getVisibility());
        Intent store = tap(widgets.getViewFor(id).findViewById(R.id.recommended_app_2));
        // The Play Store isn't installed, so the web link is used.
        assertEquals("https://play.google.com/store/apps/details?id=com.king.farmheroessaga", store.getDataString());
        assertTrue(logged("tracking", "categoryName = Recommended apps widget action com.king.farmheroessaga"));
        assertTrue(logged("tracking", "categoryName = TapJoy Action"));
        await("click event", () -> stored("AD_CLICK", "com.king.farmheroessaga"));

        // With recommendations off, a newly placed widget gets no offers and hides every slot.
        Settings.setSettingRecommendedEnabled(app, false);
        int off = widgets.createWidget(RecommendedWidgetSF.class, R.layout.widget_recommended);
        assertEquals(View.GONE, widgets.getViewFor(off).findViewById(R.id.recommended_app_1).getVisibility());
    }

    @Test
    public void promoActivitiesCountAnInstallFromElsewhereOnce() throws Exception {
        // Installed without a tap, so no WaitInstall flag exists.
        install("com.promo.three");
        Intent tap = new Intent(app, SecondWidgetPromoActivity.class).putExtra("packageName", "com.promo.three");
        // An already installed package is opened instead of its link and reported as Was
        // Installed.
        assertEquals("com.promo.three", run(SecondWidgetPromoActivity.class, tap).getComponent().getPackageName());
        String wasInstalled = "event Campaign com.promo.three {action_name=Was Installed";
        await("was installed", () -> logged("FirebaseAnalytics", wasInstalled));
        run(SecondWidgetPromoActivity.class, tap);
        Thread.sleep(300);
        // The second run doesn't report Was Installed again.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().filter(i -> i.msg.contains(wasInstalled)).count());
        // No WaitRun flag is left for an install the widget didn't start.
        assertFalse(prefs(PROMO).contains("WaitRun" + "com.promo.three"));

        // a tap whose intent lacks the package still opens the link
        tap = new Intent(app, FirstWidgetPromoActivity.class).putExtra("refLink", "https://promo.example/four");
        assertEquals("https://promo.example/four", run(FirstWidgetPromoActivity.class, tap).getDataString());
    }

    @Test
    public void onlyInstallsThatATapAwaitsAreRecorded() throws Exception {
        String game = app.getString(R.string.dev_app_package_name);
        install(game);
        install("com.promo.five");
        // An empty package name must be ignored by the receivers.
        added("");
        Thread.sleep(300);
        // None of these installs followed a tap, so there is no flag, no Install hit and no stored
        // event.
        assertFalse(prefs(GameWidgetActivity.class.getName()).getBoolean("installed", false));
        assertFalse(prefs(PROMO).contains("WaitRun" + "com.promo.five"));
        assertFalse(logged("GoogleAnalytics", "label=Install"));
        assertTrue(prefs(EventCollector.PREFERENCE_KEY).getAll().isEmpty());
    }

    @Test
    public void marketLabelsTakeTheFontOfTheSupportedLanguage() {
        // ru selects the consola font, while ja falls back to the font used for en.
        RuntimeEnvironment.setQualifiers("ru");
        widgets.createWidget(WidgetMarketSF.class, R.layout.widget_talbevio_market);
        assertTrue(logged("FontBitmap", "in fonts/consola.ttf for ru"));
        RuntimeEnvironment.setQualifiers("ja");
        widgets.createWidget(WidgetMarketSF.class, R.layout.widget_talbevio_market);
        assertTrue(logged("FontBitmap", "in fonts/RobotoCondensed-Regular.ttf for en"));
    }
}
