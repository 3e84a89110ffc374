package com.talbevio.graphics.animations;

import java.util.ArrayList;

/**
 * Runs animations side by side and drops each one once it is over.
 */
public class AnimationManager {
    private final ArrayList<Animation> animations = new ArrayList<>();

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public void update(float dt) {
        // A copy, as an animation's event may add others.
        for (Animation animation : new ArrayList<>(animations)) {
            if (animation.update(dt)) {
                // An animation added during this pass is not in the copy, so it first runs on the
                // next update.
                animations.remove(animation);
            }
        }
    }

    public boolean isEmpty() {
        return animations.isEmpty();
    }
}
