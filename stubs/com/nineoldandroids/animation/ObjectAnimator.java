// Stand-in for NineOldAndroids (com.nineoldandroids.animation): animates a named property of an
// object (View properties, or any public setter/getter pair) with the framework's
// android.animation.ObjectAnimator.
package com.nineoldandroids.animation;

public final class ObjectAnimator extends ValueAnimator {

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** ofFloat(Object, String, float...) */
    public static ObjectAnimator a(Object target, String propertyName, float... values) {
        return ofFloat(target, propertyName, values);
    }

    public ObjectAnimator setDuration(long duration) {
        super.b(duration);
        return this;
    }

    /** setDuration(long) */
    @Override public ObjectAnimator b(long duration) {
        return setDuration(duration);
    }
}
