/*
 * Pattern lock screen that picks its background by orientation and draws its components in list
 * order each frame. After every orientation change it caches the pattern bar and cancel components
 * so onDraw can treat them specially. Once the module sets the shared moveToFinish flag, the
 * cancel component is skipped and the bar draws only its success image.
 */
package com.talbevio.candycrushjelly.lockscreens;

import com.talbevio.lockscreen.LockScreenAdapterPattern;
import com.talbevio.lockscreen.LockScreenUtils;
import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.component.LockScreenPatternBar;
import com.talbevio.lockscreen.component.LockScreenPatternCancel;
import com.badlogic.gdx.Gdx;

public class CCSSLockScreenPattern extends LockScreenAdapterPattern {
    /**
     * Static and shared with the pattern module, which sets it on success. It is cleared on the
     * first render, so a new showing starts with normal drawing.
     */
    static boolean moveToFinish = false;

    CCSSLockScreenBar lockScreenPatternBar;
    LockScreenPatternCancel lockScreenPatternCancel;

    @Override
    protected void init() {
        super.init();
        LockScreenUtils.setUseDebugRender(false);
        lockscreenPortraitString = "lockscreen/bg_lock_pattern.jpg";
        lockscreenLandscapeString = "lockscreen/bg_lock_pattern_land.jpg";

        // The screen counts as landscape only when its width is strictly greater than its height;
        // a square screen counts as portrait.
        boolean isLandscape = Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
        onOrientationChanged(isLandscape);
    }

    @Override
    public void render(){
        if(mFirstRender) {
            moveToFinish = false;
        }

        super.render();
    }

    @Override
    public void onDraw() {
        batch.begin();
        batch.setColor(1, 1, 1, 1);

        if (background != null)
            batch.draw(background, 0, 0, screen_width, screen_height);

        onPreDraw(batch);

        for (int i = 0; i < components.size(); i++) {
            // Only the cached bar and cancel components change behaviour; every other component is
            // drawn as usual.
            if (components.get(i).equals(lockScreenPatternCancel) || components.get(i).equals(lockScreenPatternBar)) {
                if(moveToFinish) {
                    if(components.get(i).equals(lockScreenPatternBar))
                        lockScreenPatternBar.drawSuccess(batch, mCamera);
                }else {
                    components.get(i).draw(batch, mCamera);
                }
            } else {
                components.get(i).draw(batch, mCamera);
            }
        }

        onAfterDraw(batch);
        batch.end();

        // The camera and projection are refreshed after the batch ends, so the new matrix takes
        // effect from the next frame's begin.
        mCamera.update();
        batch.setProjectionMatrix(mCamera.combined);
    }

    @Override
    protected void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);

        // Components are re-read here because the base rebuilds them per orientation, and stale
        // references would fail the equals checks in onDraw.
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternBar) {
                // The cast assumes any pattern bar on this screen is a CCSSLockScreenBar; any
                // other subclass would throw ClassCastException.
                lockScreenPatternBar = (CCSSLockScreenBar) component;
            } else if (component instanceof LockScreenPatternCancel) {
                lockScreenPatternCancel = (LockScreenPatternCancel) component;
            }
        }
    }
}
