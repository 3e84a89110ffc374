/*
 * Checks the settings screen under Robolectric. Each test opens it over a launcher set as default
 * home, clicks its views, and reads the results back from stored settings, from intents queued on
 * the application, and from hits logged under the "GoogleAnalytics" tag. Between openings the
 * package manager shadow is changed to steer which market intent a button sends. The application's
 * debuggable flag decides whether the geo block shows.
 */
package com.talbevio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.talbevio.analytics.AnalyticsTest;
import com.talbevio.launcher.Launcher;
import com.talbevio.launcher.R;
import com.talbevio.launcher.recommended.RecommendedLibrary;
import com.talbevio.wallpaper.WallpaperHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private Launcher launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes this launcher the default home before it starts; the reset test later checks that
        // it no longer is.
        AnalyticsTest.setDefaultHome(app, true);
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private ActivityController<SettingsActivity> open() {
        // setup runs create, start and resume, so the views are laid out and clickable.
        return Robolectric.buildActivity(SettingsActivity.class).setup();
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Joins action, data and component into one string; an unset part prints as null.
        return intent.getAction() + " " + intent.getDataString() + " " + intent.getComponent();
    }

    @Test
    public void theScreenStoresSwitchesSharesAndRemovesTheTheme() {
        Settings.setSoundsSwitcher(app, false);
        Settings.setAllAppsFormatting(app, 1);
        Settings.setLockSreen(app, Settings.LOCK_SCREEN_PATTERN);
        // These presets differ from what the clicks will set, so each click shows as a change; the
        // live wallpaper and the pattern lock are what the reset must undo.
        WallpaperHelper.setWallpaperTypeLive();
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // GregorianCalendar months count from 0, so months 0 and 10 appear as 01 and 11 in the
        // about text below.
        self.firstInstallTime = new GregorianCalendar(2026, 0, 2, 12, 0).getTimeInMillis();
        self.lastUpdateTime = new GregorianCalendar(2026, 10, 30, 12, 0).getTimeInMillis();
        SettingsActivity activity = open().get();

        Switch sounds = activity.findViewById(R.id.sw_theme_sounds);
        Switch sorting = activity.findViewById(R.id.sw_theme_sorting);
        assertFalse(sounds.isChecked());
        // Sorting shows checked when all-apps formatting is 1; clicking it stores 0.
        assertTrue(sorting.isChecked());
        // Cleared so only the hits from these clicks are searched.
        ShadowLog.clear();
        sounds.performClick();
        sorting.performClick();
        ((Switch) activity.findViewById(R.id.sw_theme_recommended)).performClick();
        assertTrue(Settings.soundsAvailable(app));
        assertEquals(0, Settings.getAllAppsFormatting(app));
        assertFalse(Settings.recommendedEnabled(app));
        // The log list's text is searched for each hit's fields, and the same text serves as the
        // failure message.
        String hits = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        assertTrue(hits, hits.contains("action=Sounds, category=Settings, label=on"));
        assertTrue(hits, hits.contains("action=Sorting, category=Settings, label=off"));

        activity.findViewById(R.id.btShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent itself in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.settings_more_share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.settings_more_share_body), share.getStringExtra(Intent.EXTRA_TEXT));

        String about = ((TextView) activity.findViewById(R.id.settings_more_about_desc_textView)).getText().toString();
        // The about text joins the package version with the framework version string.
        assertTrue(about, about.contains("Version 1.0 / " + app.getString(R.string.framework_version)));
        assertTrue(about, about.contains("Installed 2026-01-02") && about.contains("Updated 2026-11-30"));
        assertTrue(((TextView) activity.findViewById(R.id.launcherSettingsTextView3)).getText()
                .toString().contains(app.getString(R.string.application_theme_name)));

        ShadowLog.clear();
        activity.findViewById(R.id.reset_launcher_button).performClick();
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").toString().contains("action=Remove Theme"));
        assertEquals(Settings.LOCK_SCREEN_NATIVE, Settings.getLockSreen(app));
        assertEquals(Launcher.WallpaperType.NONE, Launcher.mWallpaperType);
        assertFalse(CommonLauncher.isMyLauncherDefault(app, false));
        // Idles the main looper so work posted by the reset runs before the launcher is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(launcher.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketWebsiteAndGeoFollowWhatIsInstalledAndTheBuild() {
        SettingsActivity activity = open().get();
        activity.findViewById(R.id.btOpenTalbeVio).performClick();
        // With no store app installed, the market button opens the web listing and closes the
        // settings screen.
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=com.talbevio.market null", nextStarted());
        assertTrue(activity.isFinishing());

        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        // Once the store package is present, the same button uses the market: scheme, with no
        // component.
        shadowOf(app.getPackageManager()).installPackage(vending);
        activity = open().get();
        activity.findViewById(R.id.btOpenTalbeVio).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=com.talbevio.market null", nextStarted());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.talbevio.market";
        shadowOf(app.getPackageManager()).installPackage(market);
        activity = open().get();
        activity.findViewById(R.id.btOpenTalbeVio).performClick();
        // With the market app itself installed, the intent names its main activity directly.
        assertTrue(nextStarted().endsWith("com.talbevio.market.ui.MainActivity}"));

        activity = open().get();
        activity.findViewById(R.id.btVisitWebSite).performClick();
        assertEquals("android.intent.action.VIEW http://www.theme-site.example/ null", nextStarted());

        ((TextView) activity.findViewById(R.id.geo_text)).setText("RU");
        // Update reloads recommendations for the typed country, after which a package offered only
        // there becomes known.
        activity.findViewById(R.id.geo_update).performClick();
        assertNotNull(RecommendedLibrary.getInstance().getRecommendedCategory("ru.yandex.searchplugin"));

        // With the debuggable flag cleared, a screen opened afterwards hides the geo block.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(View.GONE, open().get().findViewById(R.id.geo_block).getVisibility());
    }

    @Test
    public void landscapeIsRefusedOnAPhone() {
        ActivityController<SettingsActivity> controller = open();
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A rotation to landscape on this phone-sized configuration is answered with a portrait
        // request.
        controller.configurationChange(landscape);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }
}
