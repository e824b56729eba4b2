// Stand-in for AnimationEasingFunctions (com.daimajia.easing): puts an easing curve on an animator.
package com.daimajia.easing;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ValueAnimator;

public final class Glider {

    private Glider() {
    }

    /**
     * Eases the animator's values with the skill's curve. The curve works on the share of the
     * duration, so the duration given here does not change the animator's own duration. As with an
     * easing evaluator, the curve is applied on top of the animator's default
     * accelerate-decelerate timing.
     */
    public static ValueAnimator glide(final Skill skill, float duration, ValueAnimator animator) {
        final Interpolator timing = new AccelerateDecelerateInterpolator();
        animator.setInterpolator(new Interpolator() {
            @Override public float getInterpolation(float input) {
                return skill.ease(timing.getInterpolation(input));
            }
        });
        return animator;
    }
}
