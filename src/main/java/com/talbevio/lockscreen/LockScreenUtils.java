package com.talbevio.lockscreen;

import com.talbevio.graphics.components.Line;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Locale;

/**
 * Helpers of the lock screen's components.
 */
public class LockScreenUtils {
    /**
     * Static, so the switch holds for every component in the process.
     */
    private static boolean useDebugRender;
    private static Line debugLine;

    /**
     * While on, each component draws the outline of its rect.
     */
    public static void setUseDebugRender(boolean use) {
        useDebugRender = use;
    }

    public static void drawDebugRect(SpriteBatch batch, float left, float top, float width, float height) {
        if (!useDebugRender) {
            return;
        }
        if (debugLine == null) {
            // The line is made on first use, so nothing is made while debug drawing is off.
            debugLine = new Line(Color.RED, 2);
        }
        // Five points, with the first repeated, give the four sides as i runs 0, 2, 4, 6.
        float[] corners = {left, top, left + width, top, left + width, top + height, left, top + height, left, top};
        for (int i = 0; i < 8; i += 2) {
            debugLine.setPoints(corners[i], corners[i + 1], corners[i + 2], corners[i + 3]);
            debugLine.render(batch);
        }
    }

    /**
     * The locale the lock screen's texts are in.
     */
    public static Locale getCurLocale() {
        return Locale.getDefault();
    }
}
