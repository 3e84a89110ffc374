package com.talbevio.graphics.animations;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Animations run one after another; the next starts in the frame the one before it ends.
 */
public class Sequence extends Animation {
    private final ArrayList<Animation> animations = new ArrayList<>();
    private int current;

    public Sequence(Animation... animations) {
        this.animations.addAll(Arrays.asList(animations));
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    public boolean update(float dt) {
        while (current < animations.size() && animations.get(current).update(dt)) {
            current++;
            // Animations that start later in this frame get dt 0, so the frame's time is not
            // counted twice.
            dt = 0;
        }
        // An empty sequence is over on its first update.
        return current == animations.size();
    }
}
