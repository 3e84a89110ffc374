/*
 * Waits duration seconds by summing the frame times it is given.
 */
package com.talbevio.graphics.animations;

/**
 * Waits a number of seconds.
 */
public class Delay extends Animation {
    private final float duration;
    private float elapsed;

    public Delay(float duration) {
        this.duration = duration;
    }

    @Override
    public boolean update(float dt) {
        elapsed += dt;
        // A duration of zero or less ends at the first update.
        return elapsed >= duration;
    }
}
