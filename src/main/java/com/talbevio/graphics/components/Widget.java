package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Something drawn at a point of the screen (libgdx coordinates, y up); the alignments tell which of
 * its edges or its middle lies on that point.
 */
public abstract class Widget {
    public enum AlignHorizontal { Left, Middle, Right }

    public enum AlignVertical { Top, Center, Bottom }

    /**
     * x, y is the anchor point; which point of the widget lies there depends on the alignments.
     */
    protected float x;
    protected float y;
    protected AlignHorizontal alignH = AlignHorizontal.Left;
    protected AlignVertical alignV = AlignVertical.Bottom;
    protected boolean visible = true;

    public abstract float getWidth();

    public abstract float getHeight();

    /**
     * Draws the widget with its lower left corner at left, bottom.
     */
    protected abstract void draw(SpriteBatch batch, float left, float bottom);

    public void render(SpriteBatch batch) {
        // Hiding only skips drawing; update still runs on a hidden widget.
        if (visible) {
            draw(batch, getLeft(), getBottom());
        }
    }

    public void update(float dt) {
    }

    protected float getLeft() {
        // E.g. a widget 100 wide at x 300 starts at 250 when Middle and at 200 when Right.
        if (alignH == AlignHorizontal.Middle) return x - getWidth() / 2;
        if (alignH == AlignHorizontal.Right) return x - getWidth();
        return x;
    }

    protected float getBottom() {
        if (alignV == AlignVertical.Center) return y - getHeight() / 2;
        // Top puts the upper edge on the point, so the bottom lies one height below it.
        if (alignV == AlignVertical.Top) return y - getHeight();
        return y;
    }

    /**
     * The screen x of the widget's middle, whatever its alignment.
     */
    public float getRealX() {
        return getLeft() + getWidth() / 2;
    }

    /**
     * The screen y of the widget's middle, whatever its alignment.
     */
    public float getRealY() {
        return getBottom() + getHeight() / 2;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setAlignH(AlignHorizontal alignH) {
        this.alignH = alignH;
    }

    public void setAlignV(AlignVertical alignV) {
        this.alignV = alignV;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
