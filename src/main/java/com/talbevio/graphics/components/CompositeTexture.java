package com.talbevio.graphics.components;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * An image kept as partCount textures laid side by side, left to right. The parts of
 * "dir/name.png" are "dir/name1.png", "dir/name2.png" and so on, numbered from firstPart.
 */
public class CompositeTexture {
    private final String[] mParts;
    private final TextureLoader.TextureParameter mParameter = new TextureLoader.TextureParameter();
    private AssetManager mAssetManager;

    public CompositeTexture(String resID, int partCount, int firstPart, Texture.TextureFilter filter) {
        // The part number goes before the last dot, e.g. "bg/sky.png" with firstPart 1 and 3 parts
        // gives "bg/sky1.png" to "bg/sky3.png"; resID must hold a dot.
        int dot = resID.lastIndexOf('.');
        mParts = new String[partCount];
        for (int i = 0; i < partCount; i++) {
            mParts[i] = resID.substring(0, dot) + (firstPart + i) + resID.substring(dot);
        }
        // All parts share this one parameter, so they are filtered alike.
        mParameter.minFilter = filter;
        mParameter.magFilter = filter;
    }

    /**
     * Queues the parts on the asset manager; the sizes and drawing need them loaded.
     */
    public void load(AssetManager assetManager) {
        mAssetManager = assetManager;
        for (String part : mParts) {
            assetManager.load(part, Texture.class, mParameter);
        }
    }

    private Texture getPart(int i) {
        // Needs load() first and the part fully loaded by the asset manager.
        return mAssetManager.get(mParts[i], Texture.class);
    }

    public int getWidth() {
        int width = 0;
        for (int i = 0; i < mParts.length; i++) {
            width += getPart(i).getWidth();
        }
        return width;
    }

    /**
     * The first part's height stands for all, so the parts are taken to be equally high.
     */
    public int getHeight() {
        return getPart(0).getHeight();
    }

    /**
     * Draws the parts side by side, stretched together to width x height.
     */
    public void draw(Batch batch, float x, float y, float width, float height) {
        // One scale keeps the parts' width ratios; e.g. parts 512 and 256 wide drawn 384 wide
        // become 256 and 128.
        float scale = width / getWidth();
        for (int i = 0; i < mParts.length; i++) {
            Texture part = getPart(i);
            batch.draw(part, x, y, part.getWidth() * scale, height);
            x += part.getWidth() * scale;
        }
    }
}
