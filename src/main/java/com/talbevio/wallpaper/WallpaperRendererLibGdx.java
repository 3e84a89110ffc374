package com.talbevio.wallpaper;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.talbevio.graphics.system.ResolutionFileResolver;

/**
 * Draws a live wallpaper of the definition file (see Wallpaper) with libgdx. The launcher's offset
 * (0 to 1) scrolls the layers across the wallpaper's scroll range; a page snap glides the offset
 * from mOffsetStart to mOffsetTo over maxDelay seconds while mInerciya is set.
 */
public class WallpaperRendererLibGdx implements ApplicationListener, AndroidWallpaperListener {
    static final String DEFINITION = "wallpapers.json";

    protected Context mContext;
    protected Wallpaper wallpaper;
    protected Stage stage;

    /**
     * Length of a page-snap glide in seconds.
     */
    protected float maxDelay = 0.5f;
    protected float curDelay;
    protected boolean mInerciya;
    protected float mOffsetStart;
    protected float mOffsetTo;

    protected float mOffsetX;
    protected float mOffsetY;
    protected float prevOffset;

    protected float[] mScreenOffsets;
    protected int mScreenCount;
    protected float mPageOffset;

    private SpriteBatch mBatch;
    private PolygonSpriteBatch mPolygonBatch;
    private AssetManager mAssetManager;

    public WallpaperRendererLibGdx(Context c) {
        mContext = c;
    }

    /**
     * Shows the first wallpaper of the definition file.
     */
    @Override
    public void create() {
        mBatch = new SpriteBatch();
        mPolygonBatch = new PolygonSpriteBatch();
        stage = new Stage();
        mAssetManager = new AssetManager(ResolutionFileResolver.getInstance());
        // The first entry of the definition file is shown, so the file must hold at least one
        // wallpaper.
        reInit(new JsonReader().parse(Gdx.files.internal(DEFINITION)).child.name);
    }

    /**
     * Reads the wallpaper with this id from the definition file and loads its images.
     */
    public void reInit(String id) {
        Log.i("wallpaper_render", "reInit id=" + id);
        // An id absent from the file gives null here, and building the Wallpaper fails after the
        // old wallpaper's assets are already freed.
        JsonValue definition = new JsonReader().parse(Gdx.files.internal(DEFINITION)).get(id);
        // The old images are unloaded before the new ones are queued, so two wallpapers' images
        // are never held at once.
        mAssetManager.clear();
        // Must run before the wallpaper field is replaced, since it frees the layers of the one
        // shown so far.
        disposeFrames();
        wallpaper = new Wallpaper(definition);
        for (WallpaperLayer layer : wallpaper.getLayers()) {
            layer.startLoading(mAssetManager);
        }
        // Blocks until every queued image is loaded, so the layout below sees all of them.
        mAssetManager.finishLoading();
        onWallpaperLoad();
    }

    /**
     * Called once the wallpaper's images are loaded: lays it out for the screen.
     */
    public void onWallpaperLoad() {
        onOrientationChanged();
    }

    /**
     * Lays the layers out over the scroll range of the current orientation and puts the
     * characters back at their start positions.
     */
    private void onOrientationChanged() {
        // A square screen counts as portrait.
        boolean isLandscape = Gdx.graphics.getWidth() > Gdx.graphics.getHeight();
        for (WallpaperLayer layer : wallpaper.getLayers()) {
            layer.onOrientationChanged(isLandscape, getMaxShift());
        }
        for (WallpaperCharacter character : wallpaper.getCharacters()) {
            character.reInit();
        }
    }

    private float getMaxShift() {
        // Example: shift 2 on a screen 1080 pixels wide gives 2160, so offset 0.5 moves a layer of
        // scroll scale 1 by 1080 pixels.
        return wallpaper.getShift() * Gdx.graphics.getWidth();
    }

    @Override
    public void resize(int width, int height) {
        // The projections follow the new pixel size; the layout is redone because the scroll range
        // depends on the width.
        mBatch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        mPolygonBatch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        stage.getViewport().update(width, height, true);
        onOrientationChanged();
    }

    @Override
    public void render() {
        float dt = Gdx.graphics.getDeltaTime();
        if (mInerciya) {
            // curDelay stops at maxDelay, so the last frame lands exactly on mOffsetTo and ends
            // the glide. Example: maxDelay 0.5 and frames of 0.2 s give 40%, 80%, then 100% of the
            // way. Starting a glide needs curDelay set back to 0.
            curDelay = Math.min(curDelay + dt, maxDelay);
            mInerciya = curDelay < maxDelay;
            setOffsetX(mOffsetStart + (mOffsetTo - mOffsetStart) * curDelay / maxDelay);
        }
        // Cleared first so the previous frame does not show through.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        for (WallpaperLayer layer : wallpaper.getLayers()) {
            // Layers are updated and drawn in list order, so later layers cover earlier ones.
            layer.update(dt);
            // Only the x offset moves the layers; mOffsetY is not used in drawing.
            layer.draw(mBatch, mPolygonBatch, mOffsetX * getMaxShift(), 0);
        }
        // The stage is drawn last, on top of every layer.
        stage.act(dt);
        stage.draw();
    }

    /**
     * Takes the launcher's offsets as they come.
     */
    @Override
    public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset,
                             int yPixelOffset) {
        // While a glide runs, render overwrites this offset each frame until the glide ends.
        setOffsetX(xOffset);
        mOffsetY = yOffset;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public void setOffsetX(float x) {
        mOffsetX = x;
    }

    /**
     * Called when the launcher's page or page count changes; nothing to do here.
     */
    public void onPageChanged(int index, int count) {
    }

    /**
     * Called when the launcher settles on a page; nothing to do here.
     */
    public void onPageSnap(int position, int count) {
    }

    @Override
    public void previewStateChange(boolean isPreview) {
    }

    @Override
    public void iconDropped(int x, int y) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        mBatch.dispose();
        mPolygonBatch.dispose();
        stage.dispose();
        mAssetManager.dispose();
        // The frames are freed separately because the asset manager does not hold them.
        disposeFrames();
    }

    /**
     * Frees the animation frames of the wallpaper shown so far; the asset manager has none.
     */
    private void disposeFrames() {
        // Before the first reInit there is nothing to free.
        if (wallpaper == null) return;
        for (WallpaperLayer layer : wallpaper.getLayers()) {
            layer.dispose();
        }
    }
}
