/*
 * Drives a LibGDX live wallpaper whose horizontal offset follows the launcher's home-screen pages.
 * On load and on resize it shifts two characters for landscape or portrait and restarts each
 * character's looping animation. On load it also reads the saved page index and count and snaps to
 * that page. Raw offsets from offsetChange are applied only while mInerciya is false, and
 * onPageSnap sets it, records a start offset and a target offset taken from mScreenOffsets, and
 * resets curDelay; updateScrollPosses rebuilds mScreenOffsets whenever the page count changes.
 */
package com.talbevio.candycrushjelly.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talbevio.wallpaper.WallpaperCharacter;
import com.talbevio.wallpaper.WallpaperRendererLibGdx;
import com.badlogic.gdx.Gdx;

import java.util.Iterator;

public class CCSSWallpaperRendererLibGdx extends WallpaperRendererLibGdx {

    /**
     * Allowed gap, in offset units, between the current offset and the last raw one before
     * incoming offsets are rescaled.
     */
    float offsetError = 0.07f;

    public CCSSWallpaperRendererLibGdx(Context c) {
        super(c);

        maxDelay = 0.9f;
        Log.i("wallpaper_render", "CCSSWallpaperRendererLibGdx");
    }

    @Override
    public void reInit(String id) {
        super.reInit(id);
    }

    @Override
    public void onWallpaperLoad() {
        super.onWallpaperLoad();

        startAnimation();

        // MODE_MULTI_PROCESS makes the file be re-read, so values another process wrote are seen;
        // with nothing stored the defaults give page 1 of 3.
        SharedPreferences p = mContext.getSharedPreferences("LauncherCustomPrefs", Context.MODE_MULTI_PROCESS);
        int index = p.getInt("EXTRA_PAGE_INDEX", 1);
        int count = p.getInt("EXTRA_PAGE_COUNT", 3);

        Log.i("wallpaper_render", "wp loaded, index=" + index + " count=" + count);

        onPageSnap(index, count);
    }

    @Override
    public void offsetChange(float x, float y, float xS, float yS, int xP, int yP) {
        Log.i("wallpaper_render", "offsetChange x=" + x + " xS="+ xS + " xP=" + xP);

        // While a snap is in progress incoming offsets are not applied, but prevOffset and
        // mOffsetY below are still updated.
        if (!mInerciya) {

            // rescale the incoming offset when the current offset has drifted too far from the previous one
            if (prevOffset != 0 && Math.abs(mOffsetX - prevOffset) > offsetError) {
                // Scales the new offset by the ratio of the current offset to the previous raw
                // one; with no previous offset (0) the new one is taken as sent.
                float multi = mOffsetX / prevOffset;
                // Example: mOffsetX 0.6 and prevOffset 0.5 differ by 0.1, which exceeds 0.07, so
                // multi is 1.2 and a new x of 0.75 becomes 0.9.
                setOffsetX(x * multi);

            } else {
                setOffsetX(x);
            }

        }

        // Stores the raw x, not the rescaled value, so the next drift check compares against what
        // the launcher sent.
        prevOffset = x;
        mOffsetY = y;
    }

    @Override
    public void setOffsetX(float x) {
        Log.i("wallpaper_render", "setOffsetX x=" + x);

        // Clamped only from above; values below 0 pass through unchanged.
        mOffsetX = Math.min(1, x);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // Re-running startAnimation re-chooses the landscape or portrait character offsets for the
        // new size.
        startAnimation();
    }


    @Override
    public void onPageChanged(int index, int count) {
        super.onPageChanged(index, count);
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
        // One step per page: 5 pages give 0.25, and a count of 1 or less keeps the divisor at 1,
        // giving a step of 1.
        wallpaperManager.setWallpaperOffsetSteps(1.0f / Math.max((count - 1), 1), 1.0f);
    }

    @Override
    public void onPageSnap(int position, int count) {

        // The offset table is rebuilt first so the position is checked against the current count.
        updateScrollPosses(count);

        Log.i("wallpaper_render", "Snap to page=" + position + " count ="+count);

        // With a count of 0 the table is empty and every position returns here; with a count of 1
        // the table holds a single 0.
        if (mScreenOffsets == null || position < 0 || position >= mScreenOffsets.length) {
            return;
        }

        // A snap that is still running has its stage cleared before the new one starts.
        if (mInerciya && stage != null) {

            stage.clear();
        }

        mInerciya = true;
        curDelay = 0f;

        // The snap starts from wherever the offset is now, even partway through an earlier snap.
        mOffsetStart = getOffsetX();
        mOffsetTo = mScreenOffsets[position];

    }

    /**
     * Spaces the page offsets evenly from 0 to 1, for example 3 pages give 0, 0.5 and 1; the table
     * is rebuilt only when the count changes.
     */
    void updateScrollPosses(int count) {

        if (mScreenCount != count) {

            mScreenCount = count;
            mScreenOffsets = new float[mScreenCount];
            if (mScreenCount > 1) {
                mPageOffset = 1.0f / (mScreenCount - 1);
                for (int i = 0; i < mScreenCount; i++) {
                    mScreenOffsets[i] = i * mPageOffset;
                    Log.i("wallpaper_render", "xOffset mScreenOffsets[" + i + "]=" + mScreenOffsets[i]);
                }
            }
        }
    }

    private void fixCharOffsets(boolean isLandscape) {
        if (wallpaper == null) {
            return;
        }

        // Any exception is swallowed, and an exception on the first character also leaves the
        // second unadjusted.
        try {
            wallpaper.getCharacter("tree_pink").setStartXOffset(isLandscape ? -0.02f : -0.01f);
            wallpaper.getCharacter("tree_pink").reInit();

            wallpaper.getCharacter("yeti").setStartXOffset(isLandscape ? 0.15f : 0.18f);
            wallpaper.getCharacter("yeti").reInit();
        } catch (Exception e) {
        }
    }

    private void startAnimation() {
        if (wallpaper != null) {

            // Landscape means width strictly greater than height; a square surface counts as
            // portrait.
            fixCharOffsets(Gdx.graphics.getWidth() > Gdx.graphics.getHeight());

            Iterator<WallpaperCharacter> it = wallpaper.getCharacters().iterator();

            while (it.hasNext()) {
                WallpaperCharacter ch = it.next();

                // Restarts each character's "animation" track in looping mode.
                ch.getCharacter().startAnimation("animation", true);

                Log.i("wallpaper_render", ch.getID() + " amin; posX=" + ch.getPosX() + "posX=" + ch.getCharacter().getX());
                Log.i("wallpaper_render", ch.getID() + " amin; posY=" + ch.getPosY() + "posY=" + ch.getCharacter().getY());

            }

        }
    }
}
