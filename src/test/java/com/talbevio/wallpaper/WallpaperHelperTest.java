package com.talbevio.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talbevio.analytics.AnalyticsTest;
import com.talbevio.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preference file the wallpaper service reads its page from.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("LauncherCustomPrefs", 0);

    /** Sets a wallpaper and waits for the helper's thread to store the given stored key's value. */
    private void set(Context context, String type, int id, boolean setup, String key, int value) throws Exception {
        WallpaperHelper.setWallpaper(context, new Intent().putExtra("WallpaperType", type)
                .putExtra("WallpaperID", id).putExtra("ContinueSetup", setup));
        // The helper stores on its own thread, so this polls every 10 ms for up to 10 s.
        for (int i = 0; i < 1000 && prefs.getInt(key, -1) != value; i++) Thread.sleep(10);
        assertEquals(value, prefs.getInt(key, -1));
        // This gives the thread time to finish the work that follows the store, such as the bitmap
        // and analytics, before anything is asserted.
        Thread.sleep(200);
    }

    private int bitmapWidth() {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth();
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void setsStaticWallpaper() throws Exception {
        AnalyticsTest.setDefaultHome(app, true);
        set(app, "STATIC", 1, false, "StaticWallpaper", 1);
        assertEquals(60, bitmapWidth());
        assertEquals(Launcher.WallpaperType.STATIC.VALUE, prefs.getInt("WallpaperType", -1));
        assertTrue(logged("GoogleAnalytics", "Set Wallpaper"));
    }

    @Test
    public void staticFallbackLiveAndPrevious() throws Exception {
        // An id past the list shows the first wallpaper, yet stores the id asked for.
        set(app, "STATIC", 5, true, "StaticWallpaper", 5);
        assertEquals(48, bitmapWidth());
        // ContinueSetup true sends the continue_setup broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "continue_setup".equals(i.getAction())));

        // LIVE from an activity opens the picker for our service; the static state is kept.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        set(launcher, "LIVE", 0, false, "WallpaperType", Launcher.WallpaperType.LIVE.VALUE);
        ShadowActivity.IntentForResult picker = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        assertEquals(new ComponentName(app, WallpaperServiceLibGdx.class),
                picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The result for request code 20 is what restores the previous state below.
        assertEquals(20, picker.requestCode);
        assertEquals(Launcher.WallpaperType.STATIC.VALUE, prefs.getInt("PrevWallpaperType", -1));

        // Leaving the picker without setting it brings the previous static wallpaper back.
        shadowOf(launcher).receiveResult(picker.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(Launcher.WallpaperType.STATIC.VALUE, prefs.getInt("WallpaperType", -1));
        assertEquals(5, prefs.getInt("StaticWallpaper", -1));

        // LIVE from a context that is no activity: the picker can't open; the failure is logged.
        set(app, "LIVE", 0, true, "WallpaperType", Launcher.WallpaperType.LIVE.VALUE);
        assertTrue(logged("WallpaperHelper", "Exception set live"));

        // Back to STATIC from LIVE: reported, and the previous state dropped.
        AnalyticsTest.setDefaultHome(app, true);
        set(app, "STATIC", 0, false, "WallpaperType", Launcher.WallpaperType.STATIC.VALUE);
        assertTrue(logged("GoogleAnalytics", "Live Wallpaper"));
        // -1 is the default, so the key is gone.
        assertEquals(-1, prefs.getInt("PrevWallpaperType", -1));
    }
}
