/*
 * Drives the pattern lock screen end to end under Robolectric. A screen-off broadcast starts the
 * lock activity, synthetic touches trace a pattern across the grid, and idling the main looper
 * lets frames and delayed work run. Text the screen draws is read back from the log under the
 * "Text" tag. Settings calls pick the pattern lock and store or clear a pattern before each
 * showing.
 */
package com.talbevio.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.talbevio.launcher.R;
import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.component.LockScreenPatternCancel;
import com.talbevio.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The pattern lock screen on a 320 x 470 screen: the grid fills x 32..288, y 179..400 (window
 * pixels), three cells a row, cell 0 at the upper left.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen goes off; the lock screen started then, or null. */
    private Activity screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Lets the broadcast be delivered before the started intent is read; otherwise nothing
        // would have started yet.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start and resume so it draws and takes touches;
        // a null intent means the current setting shows no lock screen.
        return started == null ? null : Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
    }

    private static void touch(Activity lock, int action, float x, float y) {
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Draws a pattern through the cells, then lets 0.4 s of frames run; the log keeps what it showed. */
    private static void draw(Activity lock, int... cells) {
        // Cleared first so showed only sees text drawn in answer to this pattern.
        ShadowLog.clear();
        // Runs one step past the last cell, and that step repeats the last cell's position as
        // ACTION_UP: {0,1,2,5} gives DOWN on 0, MOVE on 1, 2 and 5, then UP on 5. At least one
        // cell is needed, or the index becomes -1.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Aims at the cell's centre; the grid is 256 by 221, about 85.3 by 73.6 a cell, so
            // cell 5 (column 2, row 1) lands at x 32 + 2.5*85.3 = 245.25, y 179 + 1.5*73.6 =
            // 289.4.
            touch(lock, action, 32 + (cell % 3 + .5f) * 85.3f, 179 + (cell / 3 + .5f) * 73.6f);
        }
        idle(400);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean showed(String text) {
        // Whole-message match against everything logged under "Text" since the last clear.
        return ShadowLog.getLogsForTag("Text").stream().anyMatch(item -> item.msg.equals(text));
    }

    /** The colour that a text of the showing lock screen's cancel component is drawn in. */
    private static Color cancelTextColor(String text) {
        // Reaches the showing screen through the libGDX application listener, cast to the pattern
        // adapter; the first cancel component found answers.
        for (LockScreenComponent component : ((LockScreenAdapterPattern) Gdx.app.getApplicationListener()).components) {
            if (component instanceof LockScreenPatternCancel) {
                // Reads the component's field named by text, then that object's color field.
                return ReflectionHelpers.getField(ReflectionHelpers.getField(component, text), "color");
            }
        }
        return null;
    }

    private void choosePatternLock(String pattern) {
        Settings.setLockSreen(app, Settings.LOCK_SCREEN_PATTERN);
        Settings.setLockPattern(app, pattern);
        // Clearing the new-pattern flag makes the next showing ask for the stored pattern, shown
        // by the unlock hint, rather than for a new one.
        Settings.deleteFlagForNewPass(app);
    }

    @Test
    public void screenOffShowsTheLockScreenThatTheStoredPatternUnlocks() {
        assertNull(screenOff());
        choosePatternLock("0,1,2,5");
        Activity lock = screenOff();
        assertTrue(showed(new SimpleDateFormat("EEE, d MMMM", Locale.getDefault()).format(new Date())));
        // The first text drawn is the clock: one or two hour digits, a colon, two minute digits,
        // then anything after.
        assertTrue(ShadowLog.getLogsForTag("Text").get(0).msg.matches("\\d{1,2}:\\d\\d.*"));
        assertTrue(showed(app.getString(R.string.lock_screen_pattern_hint1)));

        draw(lock, 0, 1, 2, 5);
        // draw already idled 0.4 s and the lock is still up; it closes within the next second.
        assertFalse(lock.isFinishing());
        idle(1000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongAndShortPatternsFailAndResetTheGrid() {
        choosePatternLock("0,1,2,5");
        Activity lock = null;
        // A three-cell pattern and one ending on the wrong cell fail alike; each gets its own
        // screen-off and activity.
        for (int[] pattern : new int[][] {{0, 1, 2}, {0, 1, 2, 4}}) {
            lock = screenOff();
            draw(lock, pattern);
            assertTrue(showed(app.getString(R.string.lock_screen_wrong_pattern_hint1)));
            // 1.5 s on the lock is still up; the last activity is then reused for the right
            // pattern.
            idle(1500);
            assertFalse(lock.isFinishing());
        }
        draw(lock, 0, 1, 2, 5);
        idle(1000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void newPatternIsStoredWhenDrawnTwiceAlike() {
        Settings.setLockSreen(app, Settings.LOCK_SCREEN_PATTERN);
        Activity lock = screenOff();
        assertTrue(showed(app.getString(R.string.lock_screen_new_pattern1_hint1)));
        draw(lock, 0, 4, 8, 7);
        assertTrue(showed(app.getString(R.string.lock_screen_new_pattern2_hint1)));
        // A second drawing differing in its last cell fails, stores nothing and leaves the flag
        // set, so both drawings must be repeated.
        draw(lock, 0, 4, 8, 6);
        assertTrue(showed(app.getString(R.string.lock_screen_wrong_pattern_hint1)));
        assertNull(Settings.getLockPattern(app));
        assertTrue(Settings.isNeedNewPattern(app));

        draw(lock, 0, 4, 8, 7);
        // Two alike drawings store the pattern as comma-separated cell indices and clear the flag,
        // and the same activity then asks to unlock.
        draw(lock, 0, 4, 8, 7);
        assertEquals("0,4,8,7", Settings.getLockPattern(app));
        assertFalse(Settings.isNeedNewPattern(app));
        assertTrue(showed(app.getString(R.string.lock_screen_pattern_hint1)));
        assertFalse(lock.isFinishing());
        draw(lock, 0, 4, 8, 7);
        idle(1000);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void cancelButtonAndBackKeyRestoreTheLastLockScreen() {
        // The first pass uses the cancel button, the second the back key; each pass picks the
        // pattern lock again and gets a fresh screen.
        for (boolean back : new boolean[] {false, true}) {
            Settings.setLockSreen(app, Settings.LOCK_SCREEN_PATTERN);
            Activity lock = screenOff();
            if (back) {
                lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                // the title and the button's word take the colours of their own font tags
                assertEquals(new Color(1, 0.92f, 0.6f, 1), cancelTextColor("titleText"));
                assertEquals(Color.WHITE, cancelTextColor("buttonText"));
                // Down then up at 253, 435, below the grid's bottom edge at y 400, makes one press
                // of the cancel button.
                touch(lock, MotionEvent.ACTION_DOWN, 253, 435);
                touch(lock, MotionEvent.ACTION_UP, 253, 435);
            }
            assertTrue(lock.isFinishing());
            assertEquals(Settings.LOCK_SCREEN_NATIVE, Settings.getLockSreen(app));
        }
        // chosen again with no pattern stored: the next showing asks for a new one
        Settings.setLockSreen(app, Settings.LOCK_SCREEN_PATTERN);
        // Drops text from the cancelled screens so the hint check sees only the new showing.
        ShadowLog.clear();
        Activity lock = screenOff();
        assertTrue(showed(app.getString(R.string.lock_screen_new_pattern1_hint1)));
        // Three drawings: two to store the new pattern, one to unlock with it.
        for (int i = 0; i < 3; i++) draw(lock, 0, 4, 8, 7);
        idle(1000);
        assertTrue(lock.isFinishing());
    }
}
