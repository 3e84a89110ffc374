/*
 * Digital lock screen clock that keeps the base drawing and changes only the date line's format.
 */
package com.talbevio.candycrushjelly.lockscreens;

import android.content.Context;

import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.lockscreen.component.LockScreenDigitalClock;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CCSSLockScreenClock extends LockScreenDigitalClock {

    public CCSSLockScreenClock(Context context) {
        super(context);
    }

    @Override
    public void draw(SpriteBatch batch, Camera camera) {
        super.draw(batch, camera);
    }

    @Override
    protected String getDateString(Date date) {
        // Formats as short weekday, day and full month name in the current locale, such as "Mon, 3
        // March" in English. A new formatter is built on every call.
        SimpleDateFormat sdfDate = new SimpleDateFormat("EEE, d MMMM", LockScreenUtils.getCurLocale());
        return sdfDate.format(date);
    }
}
