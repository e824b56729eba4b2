// Stand-in for AnimationEasingFunctions (com.daimajia.easing.quad): quadratic ease-in-out evaluator.
package com.daimajia.easing.quad;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * Scales the fraction by the duration and then eases quadratically, so a fraction of 0.5 gives the
 * start plus half the change.
 */
public class QuadEaseInOut implements TypeEvaluator<Number> {

    private final float duration;

    public QuadEaseInOut(float duration) {
        this.duration = duration;
    }

    @Override public Float evaluate(float fraction, Number startValue, Number endValue) {
        float t = duration * fraction;
        float b = startValue.floatValue();
        float c = endValue.floatValue() - b;
        float d = duration;
        if ((t /= d / 2) < 1) {
            return c / 2 * t * t + b;
        }
        t--;
        return -c / 2 * (t * (t - 2) - 1) + b;
    }
}
