/*
 * Runs a callable as a one-frame animation step, so that an action can sit inside a sequence.
 */
package com.talbevio.graphics.animations;

import java.util.concurrent.Callable;

/**
 * Calls its callable once, when its turn comes.
 */
public class Event extends Animation {
    private final Callable<Void> callable;

    public Event(Callable<Void> callable) {
        this.callable = callable;
    }

    @Override
    public boolean update(float dt) {
        try {
            callable.call();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, as update cannot declare them.
            throw new RuntimeException(e);
        }
        return true;
    }
}
