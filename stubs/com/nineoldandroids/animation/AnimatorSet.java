// Stand-in for NineOldAndroids (com.nineoldandroids.animation): plays animators together with the
// framework's android.animation.AnimatorSet.
package com.nineoldandroids.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Only playTogether is offered, whereas NineOldAndroids' AnimatorSet can also play animators one
 * after another and through its play builder.
 */
public final class AnimatorSet extends Animator {

    private final android.animation.AnimatorSet set;
    private final List<Animator> children = new ArrayList<Animator>();

    public AnimatorSet() {
        this(new android.animation.AnimatorSet());
    }

    private AnimatorSet(android.animation.AnimatorSet set) {
        super(set);
        this.set = set;
    }

    public void playTogether(Animator... animators) {
        android.animation.Animator[] items = new android.animation.Animator[animators.length];
        for (int k = 0; k < animators.length; k++) {
            children.add(animators[k]);
            items[k] = animators[k].animator;
        }
        set.playTogether(items);
    }

    @Override void prepare() {
        for (Animator child : children) {
            child.prepare();
        }
    }

    @Override public AnimatorSet setDuration(long duration) {
        set.setDuration(duration);
        return this;
    }
}
