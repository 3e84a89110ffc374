package com.talbevio.lockscreen.component;

import android.content.Context;

import com.talbevio.graphics.components.Text;
import com.talbevio.launcher.R;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The hint above the pattern grid; the lock screen tells it what came of each pattern drawn.
 */
public abstract class LockScreenPatternBar extends LockScreenComponent {
    protected Text text;
    protected BitmapFont fontTime;
    protected FileHandle fileHandler;
    /**
     * By default the text is white with a black border of width 0.
     */
    protected Color fontColor = Color.WHITE;
    protected Color fontBorderColor = Color.BLACK;
    protected int fontBorder;

    public LockScreenPatternBar(Context context) {
        super(context);
    }

    public abstract void onSuccessPattern();

    public abstract void onFailPattern();

    /**
     * A new pattern was drawn once and is to be drawn again.
     */
    public abstract void onRepeatPattern();

    /**
     * The new pattern is stored; from now on it unlocks.
     */
    public void onConfirmedPattern() {
        // text must be set by the subclass before a confirmation arrives.
        text.setString(getContext().getString(R.string.lock_screen_pattern_hint1));
    }
}
