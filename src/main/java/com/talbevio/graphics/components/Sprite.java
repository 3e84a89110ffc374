package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A texture drawn at its own size times a scale, turned by rotation degrees about its middle.
 */
public class Sprite extends Widget {
    protected MTexture texture;
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float rotation;

    public Sprite(MTexture texture) {
        this.texture = texture;
    }

    public void setTexture(MTexture texture) {
        this.texture = texture;
    }

    /**
     * The texture drawn now.
     */
    protected MTexture getTexture() {
        return texture;
    }

    /**
     * Scales both ways alike so that the sprite is height tall.
     */
    public void setScaleToHeight(float height) {
        // One scale keeps the aspect ratio; e.g. a texture 200 px high with height 100 gets 0.5
        // both ways.
        scaleX = scaleY = height / texture.getHeight();
    }

    public void setScaleToSize(float width, float height) {
        scaleX = width / texture.getWidth();
        scaleY = height / texture.getHeight();
    }

    @Override
    public float getWidth() {
        return texture.getWidth() * scaleX;
    }

    @Override
    public float getHeight() {
        return texture.getHeight() * scaleY;
    }

    @Override
    protected void draw(SpriteBatch batch, float left, float bottom) {
        MTexture t = getTexture();
        float w = getWidth();
        float h = getHeight();
        // The origin at half the drawn size turns the sprite about its middle; the whole texture
        // is the source region.
        batch.draw(t, left, bottom, w / 2, h / 2, w, h, 1, 1, rotation, 0, 0, t.getWidth(), t.getHeight(), false, false);
    }
}
