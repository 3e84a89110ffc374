package com.talbevio.graphics.animations;

/**
 * Something that goes on over time.
 */
public abstract class Animation {
    /**
     * Goes on by dt seconds; true once it is over.
     */
    public abstract boolean update(float dt);
}
