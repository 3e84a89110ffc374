/*
 * Slides a widget evenly to a target, from where it stands at its first update rather than at
 * construction.
 */
package com.talbevio.graphics.animations;

import com.talbevio.graphics.components.Widget;

/**
 * Moves a widget from where it is when the move starts to x, y, evenly over duration seconds.
 */
public class MoveToWidget extends Animation {
    private final float duration;
    private final float x;
    private final float y;
    private final Widget widget;
    private float startX;
    private float startY;
    /**
     * -1 means not yet started.
     */
    private float elapsed = -1;

    public MoveToWidget(float duration, float x, float y, Widget widget) {
        this.duration = duration;
        this.x = x;
        this.y = y;
        this.widget = widget;
    }

    @Override
    public boolean update(float dt) {
        if (elapsed < 0) {
            elapsed = 0;
            startX = widget.getX();
            startY = widget.getY();
        }
        elapsed += dt;
        // Clamped at 1 so that an overshooting frame lands exactly on x, y; for example, duration
        // 2 and elapsed 0.5 give t 0.25.
        float t = Math.min(1, elapsed / duration);
        widget.setX(startX + (x - startX) * t);
        widget.setY(startY + (y - startY) * t);
        return t >= 1;
    }
}
