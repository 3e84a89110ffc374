/*
 * Draws the time over the date in a TrueType font from the assets. init turns the resource name
 * into an internal file handle; each draw first lays out when an orientation change asked for it,
 * then refreshes both strings from the current time and renders them. The time uses Android's time
 * format for the context, and subclasses supply the date string.
 */
package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateFormat;

import com.talbevio.graphics.components.Text;
import com.talbevio.graphics.components.Widget;
import com.talbevio.lockscreen.LockScreenCash;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Date;

/**
 * The time, in the phone's 12 or 24 hour format, over the date, in the font its resource names.
 */
public abstract class LockScreenDigitalClock extends LockScreenComponent {
    protected FileHandle fileHandler;
    protected Text timeText;
    protected Text dateText;

    public LockScreenDigitalClock(Context context) {
        super(context);
    }

    @Override
    public void init(String res_name, Rect portRect, Rect landRect) {
        super.init(res_name, portRect, landRect);
        fileHandler = Gdx.files.internal(res_name);
    }

    @Override
    protected void updateComponent() {
        // Layout is redone only after an orientation change; the fonts come from LockScreenCash,
        // so a repeated size is not generated again.
        if (needUpdate) {
            needUpdate = false;
            float x = currentRect.left + currentRect.width() / 2f;
            // Font sizes follow the rect height: a 400-pixel rect gives a 200-pixel time and an
            // 80-pixel date.
            timeText = new Text(LockScreenCash.getBitmapFont(fileHandler, (int) (currentRect.height() * 0.5f), null, 0, Color.BLACK));
            timeText.setAlignH(Widget.AlignHorizontal.Middle);
            timeText.setAlignV(Widget.AlignVertical.Top);
            timeText.setX(x);
            // In y-up coordinates bottom is the rect's upper edge, so the top-aligned time hangs
            // from it and the date sits at the lower edge.
            timeText.setY(currentRect.bottom);
            dateText = new Text(LockScreenCash.getBitmapFont(fileHandler, (int) (currentRect.height() * 0.2f), null, 0, Color.BLACK));
            dateText.setAlignH(Widget.AlignHorizontal.Middle);
            dateText.setX(x);
            dateText.setY(currentRect.top);
        }
    }

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        // No text exists before init and the first layout, so draws before init do nothing.
        if (inited) {
            updateComponent();
            Date now = new Date();
            // Formatted on every frame, so the shown minute follows the clock without a timer.
            timeText.setString(DateFormat.getTimeFormat(context).format(now));
            dateText.setString(getDateString(now));
            timeText.render(batch);
            dateText.render(batch);
        }
    }

    protected abstract String getDateString(Date date);
}
