/*
 * Draws a straight line by stretching one shared white pixel texture into a rectangle, rotated and
 * tinted with the line's colour.
 */
package com.talbevio.graphics.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A straight line of a colour and a thickness in pixels between two points.
 */
public class Line {
    /**
     * Made on the first render, then shared by all lines.
     */
    private static Texture sPixel;

    private final Color color;
    private final int thickness;
    private float x1, y1, x2, y2;

    public Line(Color color, int thickness) {
        // Copied, so setColor leaves the caller's colour alone.
        this.color = new Color(color);
        this.thickness = thickness;
    }

    public void setPoints(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public void render(SpriteBatch batch) {
        if (sPixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            sPixel = new Texture(pixmap);
        }
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
        Color before = batch.getColor().cpy();
        batch.setColor(color);
        // Rotates about the rectangle's left middle, which is x1, y1, so the line runs through
        // both points; from 0,0 to 3,4 gives length 5 and about 53.13 degrees.
        batch.draw(sPixel, x1, y1 - thickness / 2f, 0, thickness / 2f, length, thickness, 1, 1, angle, 0, 0, 1, 1, false, false);
        // Restored so that later draws in the batch are not tinted.
        batch.setColor(before);
    }
}
