package com.talbevio.lockscreen.component;

import android.content.Context;
import android.graphics.Rect;

import com.talbevio.graphics.animations.AnimationManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A part of the lock screen, made from the lock screen's layout data: its resource and its rect in
 * portrait and in landscape (screen pixels, y up: top is the lower edge). The lock screen hands it
 * the frames, touches (in the same coordinates) and the back key.
 */
public abstract class LockScreenComponent {
    protected final Context context;
    /**
     * Each component has its own animations, and while any of them run, the lock screen's close is
     * held back.
     */
    protected final AnimationManager animationManager = new AnimationManager();
    /**
     * Null until init.
     */
    protected Rect currentRect;
    protected boolean inited;
    protected boolean needUpdate;
    private Rect portRect;
    private Rect landRect;

    public LockScreenComponent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Takes the rects and the one of the current orientation.
     */
    public void init(String res_name, Rect portRect, Rect landRect) {
        // Both rects are set before onOrientationChanged picks one; otherwise currentRect would be
        // null.
        this.portRect = portRect;
        this.landRect = landRect;
        onOrientationChanged(iLandScapeNow());
        // inited is set last; subclasses check it before drawing.
        inited = true;
    }

    public Rect getPortRect() {
        return portRect;
    }

    public Rect getLandRect() {
        return landRect;
    }

    protected boolean iLandScapeNow() {
        // A square screen counts as portrait.
        return Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
    }

    /**
     * Takes the rect of the orientation; the next draw lays the component out again.
     */
    public void onOrientationChanged(boolean landScape) {
        // The stored rect itself is used, so changing currentRect's fields changes the stored rect
        // too.
        currentRect = landScape ? landRect : portRect;
        needUpdate = true;
    }

    public abstract void draw(SpriteBatch batch, Camera camera);

    /**
     * Subclasses that override this must call super, or their animations stop advancing.
     */
    public void update(float dt) {
        animationManager.update(dt);
    }

    /**
     * Lays the component out in currentRect while needUpdate is set.
     */
    protected void updateComponent() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }

    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    public boolean touchMove(float x, float y, int pointer) {
        return false;
    }

    public boolean touchUp(float x, float y, int pointer) {
        return false;
    }

    /**
     * True while an animation of the component runs.
     */
    public boolean isAnimating() {
        return !animationManager.isEmpty();
    }

    public Rect getCurrentRect() {
        return currentRect;
    }

    /**
     * This does not set needUpdate, so the layout does not follow the new rect until something
     * else sets it.
     */
    public void setCurrentRect(Rect currentRect) {
        this.currentRect = currentRect;
    }
}
