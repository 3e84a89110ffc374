/*
 * Runs a libgdx lock screen built from component objects made by reflection from an XML layout.
 * The activity calls attach first; libgdx then calls create, and init reads the screen size, sets
 * up the batch and a y-up camera, loads the components and takes the input. Each frame updates
 * every component, closes the screen when a success is pending and no component animates, then
 * clears and leaves drawing to the subclass's onDraw. Touches are flipped to y up and go to every
 * component, while pattern outcomes from the module go to every bar; dispose frees the batch and
 * the shared texture and font cache.
 */
package com.talbevio.lockscreen;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;

import com.talbevio.graphics.components.MTexture;
import com.talbevio.launcher.R;
import com.talbevio.lockscreen.component.LockScreenCloseInterface;
import com.talbevio.lockscreen.component.LockScreenComponent;
import com.talbevio.lockscreen.component.LockScreenPatternBar;
import com.talbevio.lockscreen.component.LockScreenPatternCancel;
import com.talbevio.lockscreen.component.LockScreenPatternModule;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The pattern lock screen, drawn with libgdx: its components come from the layout data
 * (res/xml/lock_screen_pattern.xml: each one's class, resource name and rects in thousandths of the
 * screen, y up). It hands them the frames, the touches and the back key, tells the bars what came of
 * each pattern, and closes once a success has been shown, when no component animates any more.
 */
public abstract class LockScreenAdapterPattern extends InputAdapter implements ApplicationListener {
    /**
     * Set by attach; loadComponents and the components it builds need it, so attach must run
     * before create.
     */
    protected Context context;
    /**
     * Handed to cancel components at load time, and called by render once a success has played
     * out.
     */
    protected LockScreenCloseInterface closeInterface;
    /**
     * Kept in layout order, which is the order in which updates, touches and the back key reach
     * the components.
     */
    protected final ArrayList<LockScreenComponent> components = new ArrayList<>();
    protected SpriteBatch batch;
    protected OrthographicCamera mCamera;
    protected MTexture background;
    /**
     * Screen size in pixels, refreshed by resize; screen_height is what flips touch y.
     */
    protected int screen_width;
    protected int screen_height;
    /**
     * True from init until the end of the first render, so it holds during the first onDraw only.
     */
    protected boolean mFirstRender;
    /**
     * Asset paths of the backgrounds; while the one for the orientation is null,
     * onOrientationChanged sets no background.
     */
    protected String lockscreenPortraitString;
    protected String lockscreenLandscapeString;
    /**
     * Orientation last taken, compared in resize so components are told only when it flips.
     */
    private boolean isLandscape;
    /**
     * Set by onSuccessPattern and cleared by render as it closes, so closeLockScreen runs once per
     * success.
     */
    private boolean unlocking;

    /**
     * Called by the lock screen activity before libgdx starts.
     */
    public void attach(Context context, LockScreenCloseInterface closeInterface) {
        this.context = context;
        this.closeInterface = closeInterface;
    }

    @Override
    public void create() {
        // libgdx calls create once its GL context exists, so the textures and fonts made during
        // init have a context.
        init();
    }

    protected void init() {
        screen_width = Gdx.graphics.getWidth();
        screen_height = Gdx.graphics.getHeight();
        isLandscape = screen_width > screen_height;
        batch = new SpriteBatch();
        mCamera = new OrthographicCamera();
        // With yDown false the origin is the lower-left corner, matching the components' y-up
        // rects and the flipped touches.
        mCamera.setToOrtho(false, screen_width, screen_height);
        // Runs after the size is read, because the rects are scaled from it.
        loadComponents();
        mFirstRender = true;
        // Set last, so no touch reaches the list before the components exist.
        Gdx.input.setInputProcessor(this);
    }

    private void loadComponents() {
        // Portrait rects scale x by the short side and y by the long side, landscape the other
        // way, so both are built now whatever the orientation.
        int shortSide = Math.min(screen_width, screen_height);
        int longSide = Math.max(screen_width, screen_height);
        XmlResourceParser parser = context.getResources().getXml(R.xml.lock_screen_pattern);
        try {
            // Walks every parse event and acts only on component start tags.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"component".equals(parser.getName())) {
                    continue;
                }
                // The class attribute must name a LockScreenComponent with a public (Context)
                // constructor; a missing class or wrong type ends up in the catch below.
                LockScreenComponent component = (LockScreenComponent) Class.forName(parser.getAttributeValue(null, "class"))
                        .getConstructor(Context.class).newInstance(context);
                // Wired before init: modules report outcomes to this adapter, cancel components
                // close through closeInterface.
                if (component instanceof LockScreenPatternModule) {
                    ((LockScreenPatternModule) component).setAdapter(this);
                } else if (component instanceof LockScreenPatternCancel) {
                    ((LockScreenPatternCancel) component).setListener(closeInterface);
                }
                // For a 1080x1920 screen, port "100 200 900 500" gives (108, 384, 972, 960) and
                // the same land values give (192, 216, 1728, 540).
                component.init(parser.getAttributeValue(null, "res"),
                        rect(parser.getAttributeValue(null, "port"), shortSide, longSide),
                        rect(parser.getAttributeValue(null, "land"), longSide, shortSide));
                components.add(component);
            }
        } catch (Exception e) {
            // Any parse, reflection or number error stops the lock screen with the cause attached.
            throw new GdxRuntimeException("lock screen layout", e);
        }
    }

    /**
     * "left top right bottom" in thousandths of a width x height screen.
     */
    private static Rect rect(String thousandths, int width, int height) {
        // Fewer than four values, non-numbers or a missing attribute throw here and are caught by
        // loadComponents.
        String[] v = thousandths.trim().split("\\s+");
        // Multiplies before dividing in int arithmetic, so 333 of 1080 gives 359640 / 1000 = 359,
        // truncated.
        return new Rect(Integer.parseInt(v[0]) * width / 1000, Integer.parseInt(v[1]) * height / 1000,
                Integer.parseInt(v[2]) * width / 1000, Integer.parseInt(v[3]) * height / 1000);
    }

    /**
     * Takes the background and the components' rects of the orientation.
     */
    protected void onOrientationChanged(boolean isLandscape) {
        this.isLandscape = isLandscape;
        String path = isLandscape ? lockscreenLandscapeString : lockscreenPortraitString;
        // Textures come from LockScreenCash, so turning back and forth reuses them.
        background = path == null ? null : LockScreenCash.getTexture(path);
        for (LockScreenComponent component : components) {
            component.onOrientationChanged(isLandscape);
        }
    }

    @Override
    public void resize(int width, int height) {
        screen_width = width;
        screen_height = height;
        mCamera.setToOrtho(false, width, height);
        // A square size counts as portrait; the camera is reset for any size, the components only
        // on a flip.
        if ((width > height) != isLandscape) {
            onOrientationChanged(width > height);
        }
    }

    @Override
    public void render() {
        float dt = Gdx.graphics.getDeltaTime();
        // Every component is updated before the check, and one running animation is enough to hold
        // the close.
        boolean animating = false;
        for (LockScreenComponent component : components) {
            component.update(dt);
            animating |= component.isAnimating();
        }
        // Waiting for no animation lets whatever the success started play out before the activity
        // finishes.
        if (unlocking && !animating) {
            // Cleared first so the frames before finish takes effect do not close again.
            unlocking = false;
            closeInterface.closeLockScreen();
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        onDraw();
        mFirstRender = false;
    }

    public abstract void onDraw();

    protected void onPreDraw(SpriteBatch batch) {
    }

    protected void onAfterDraw(SpriteBatch batch) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        for (LockScreenComponent component : components) {
            component.onResume();
        }
    }

    @Override
    public void dispose() {
        batch.dispose();
        LockScreenCash.clear();
    }

    /**
     * unlocking is set before the bars are told, so the animations they start are already seen by
     * the next render's check.
     */
    public void onSuccessPattern() {
        unlocking = true;
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternBar) ((LockScreenPatternBar) component).onSuccessPattern();
        }
    }

    /**
     * Each outcome goes only to the LockScreenPatternBar components, in list order.
     */
    public void onFailPattern() {
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternBar) ((LockScreenPatternBar) component).onFailPattern();
        }
    }

    public void onRepeatPattern() {
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternBar) ((LockScreenPatternBar) component).onRepeatPattern();
        }
    }

    public void onConfirmedPattern() {
        for (LockScreenComponent component : components) {
            if (component instanceof LockScreenPatternBar) ((LockScreenPatternBar) component).onConfirmedPattern();
        }
    }

    /**
     * Touches come in window pixels, y down; the components take them y up.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        for (LockScreenComponent component : components) {
            // screenY 0, the top of a 1920-pixel screen, becomes 1920; each component gets every
            // touch and decides for itself whether it falls in its rect.
            component.touchDown(screenX, screen_height - screenY, pointer);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Same y flip as touchDown; returning true marks the event handled.
        for (LockScreenComponent component : components) {
            component.touchMove(screenX, screen_height - screenY, pointer);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        for (LockScreenComponent component : components) {
            component.touchUp(screenX, screen_height - screenY, pointer);
        }
        return true;
    }

    /**
     * The back key goes to every component, and never past the lock screen.
     */
    @Override
    public boolean keyDown(int keycode) {
        // Other keys return false and are left to libgdx.
        if (keycode != Input.Keys.BACK) {
            return false;
        }
        for (LockScreenComponent component : components) {
            component.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        // The BACK release is reported handled like its press; other keys are not.
        return keycode == Input.Keys.BACK;
    }
}
