// Stand-in for NineOldAndroids (com.nineoldandroids.animation): blends two ARGB colours with the
// framework's android.animation.ArgbEvaluator.
package com.nineoldandroids.animation;

public class ArgbEvaluator implements TypeEvaluator<Object> {

    private final android.animation.ArgbEvaluator evaluator = new android.animation.ArgbEvaluator();

    @Override public Object evaluate(float fraction, Object startValue, Object endValue) {
        return evaluator.evaluate(fraction, startValue, endValue);
    }
}
