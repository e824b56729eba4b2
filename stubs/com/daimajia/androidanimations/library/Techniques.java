// Stand-in for AndroidViewAnimations (com.daimajia.androidanimations.library): the named effects.
package com.daimajia.androidanimations.library;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Techniques {
    /** Flips the view in around its X axis while it fades in. */
    FlipInX {
        @Override Animator[] animators(View target) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(target, "rotationX", 90, -15, 15, 0),
                    ObjectAnimator.ofFloat(target, "alpha", 0.25f, 0.5f, 0.75f, 1)
            };
        }
    };

    abstract Animator[] animators(View target);
}
