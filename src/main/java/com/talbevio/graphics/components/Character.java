package com.talbevio.graphics.components;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.talbevio.graphics.system.ResolutionFileResolver;

/**
 * An animated spine skeleton read from resID + ".json" with its atlas resID + ".atlas", scaled so
 * that it stands size pixels high.
 */
public class Character {
    private final SkeletonJson mJson;
    private final SkeletonData mSkeletonData;
    private final Skeleton mSkeleton;
    private final AnimationState mState;
    private final SkeletonRenderer mRenderer = new SkeletonRenderer();

    public Character(String resID, float size) {
        ResolutionFileResolver resolver = ResolutionFileResolver.getInstance();
        // The atlas is loaded first, as the reader takes the attachments' regions from it.
        mJson = new SkeletonJson(new TextureAtlas(resolver.resolve(resID + ".atlas")));
        FileHandle file = resolver.resolve(resID + ".json");
        // The skeleton's height in the file is unscaled, so a first read gives the scale.
        mJson.setScale(size / mJson.readSkeletonData(file).getHeight());
        // The second read gives the skeleton at the scale just set; e.g. a skeleton 400 units high
        // with size 200 has scale 0.5.
        mSkeletonData = mJson.readSkeletonData(file);
        mSkeleton = new Skeleton(mSkeletonData);
        mState = new AnimationState(new AnimationStateData(mSkeletonData));
    }

    /**
     * The skeleton as read; its width and height are the file's, unscaled.
     */
    public SkeletonData getPlayerSkeletonData() {
        return mSkeletonData;
    }

    /**
     * The reader, whose scale maps the skeleton's units to pixels.
     */
    public SkeletonJson getJson() {
        return mJson;
    }

    public void startAnimation(String name, boolean loop) {
        // Track 0 only, so a new animation replaces the one running.
        mState.setAnimation(0, name, loop);
    }

    /**
     * Advances the animation and poses the skeleton; render computes the world transform, so
     * update comes before render each frame.
     */
    public void update(float elapsedTime) {
        mState.update(elapsedTime);
        mState.apply(mSkeleton);
    }

    public void render(PolygonSpriteBatch batch) {
        mSkeleton.updateWorldTransform();
        mRenderer.draw(batch, mSkeleton);
    }

    public float getX() {
        return mSkeleton.getX();
    }

    public void setX(float x) {
        mSkeleton.setX(x);
    }

    public float getY() {
        return mSkeleton.getY();
    }

    public void setY(float y) {
        mSkeleton.setY(y);
    }
}
