package com.talbevio.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
    private WallpaperService.Engine engine;

    /** The launcher is on this page; the system binds the wallpaper, sizes it 320x470, shows it. */
    private void show(int page, float... offset) {
        // The page is stored before the engine is created, because it is read when the wallpaper
        // loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("LauncherCustomPrefs", 0).edit()
                .putInt("EXTRA_PAGE_INDEX", page).commit();
        engine = Robolectric.buildService(WallpaperServiceLibGdx.class).create().get().onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 320, 470);
        for (float x : offset) offsets(x);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void offsets(float x) {
        // An x step of 0.5 makes three pages, at offsets 0, 0.5 and 1.
        engine.onOffsetsChanged(x, 0, 0.5f, 0, 0, 0);
    }

    /** Runs this many frames, 16 ms each. */
    private void frames(int count) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    private List<String> logs(String prefix) {
        return ShadowLog.getLogsForTag("wallpaper_render").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The offsets set so far, as the renderer logs them. */
    private List<Float> set() {
        // 13 is the length of "setOffsetX x=".
        return logs("setOffsetX x=").stream().map(m -> Float.valueOf(m.substring(13))).collect(Collectors.toList());
    }

    private WallpaperCharacter character(String id) {
        return ((WallpaperRendererLibGdx) Gdx.app.getApplicationListener()).wallpaper.getCharacter(id);
    }

    @Test
    public void showsAndScrollsLiveWallpaper() {
        show(1, 0.5f);
        assertEquals(List.of("wp loaded, index=1 count=3"), logs("wp loaded"));
        assertTrue(!logs("tree_pink amin").isEmpty() && !logs("yeti amin").isEmpty());
        frames(60);
        assertEquals(-4.8f - 80, character("tree_pink").getCharacter().getX(), 0.01);
        offsets(0.25f);
        frames(1);
        // The back layer scrolls at half the speed of the front one.
        assertEquals(-4.8f - 40, character("tree_pink").getCharacter().getX(), 0.01);
        assertEquals(57.6f - 80, character("yeti").getCharacter().getX(), 0.01);
    }

    @Test
    public void snapGlidesThenOffsetsFollowTheDrift() {
        show(2, 0.5f);
        frames(29);
        offsets(0.2f); // taken only as the launcher's last offset while gliding
        frames(30);
        // 0.9 s at 16 ms a frame: 57 steps from 0.5 to page 2's offset 1, evenly.
        List<Float> glide = set().subList(1, set().size());
        assertEquals(57, glide.size());
        assertEquals(0.5f + 0.5f * 28 * 0.016f / 0.9f, glide.get(27), 1e-4);
        assertEquals(1f, glide.get(56), 0);
        // Offsets are scaled by the drift between the glided offset and the launcher's last.
        offsets(0.1f);
        // Entry 58 follows the 57 glide steps. The glide ended at 1 with the launcher's last
        // offset at 0.2, a scale of 5, so 0.1 sets 0.5.
        assertEquals(0.5f, set().get(58), 1e-5);
        offsets(0.3f); // 1.5, kept at 1
        frames(1);
        // Off-screen characters stop one skeleton width past the edge; the layer's own don't.
        assertEquals(-64, character("yeti").getCharacter().getX(), 0);
        assertEquals(-4.8f - 160, character("tree_pink").getCharacter().getX(), 0.01);
    }

    @Test
    public void firstOffsetAfterTheLoadGlideIsTakenAsSent() {
        show(1);
        frames(60);
        offsets(0.05f);
        // With no offset before the glide, the first one after it is not scaled.
        assertEquals(0.05f, set().get(set().size() - 1), 0);
        offsets(0.25f);
        assertEquals(0.25f, set().get(set().size() - 1), 0);
    }

    @Test
    public void snapOutOfRangeStaysAndLandscapeReplaces() {
        show(7, 0);
        frames(60);
        // Page 7 has no offset among the three pages, so nothing glides after the first 0.
        assertEquals(List.of(0f), set());
        // 800 x 480 is landscape, which reloads the wallpaper.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 800, 480);
        frames(2);
        WallpaperCharacter yeti = character("yeti");
        assertEquals(120, yeti.getCharacter().getX(), 0.01);
        assertEquals(-0.02f * 1200, character("tree_pink").getCharacter().getX(), 0.01);
        // The landscape skeleton: 0.35 of the portrait width high, over its 64 units.
        assertEquals(320 * 0.35f / 64, yeti.getCharacter().getJson().getScale(), 1e-5);
    }
}
