// Stand-in for NineOldAndroids (com.nineoldandroids.animation): a value animator on the framework's
// android.animation.ValueAnimator. Its start delay (h), update listeners (i) and animated values (j)
// are public fields, as the callers read and write them directly.
package com.nineoldandroids.animation;

import java.util.ArrayList;

public class ValueAnimator extends Animator {

    /** Start delay in milliseconds (published: mStartDelay). */
    public long h;

    /** Update listeners (published: mUpdateListeners); may be null. */
    public ArrayList<AnimatorUpdateListener> i;

    /** The animated values, one per animated property (published: mValues). */
    public PropertyValuesHolder[] j;

    final android.animation.ValueAnimator valueAnimator;

    ValueAnimator(android.animation.ValueAnimator valueAnimator) {
        super(valueAnimator);
        this.valueAnimator = valueAnimator;
        android.animation.PropertyValuesHolder[] values = valueAnimator.getValues();
        j = new PropertyValuesHolder[values == null ? 0 : values.length];
        for (int k = 0; k < j.length; k++) {
            j[k] = new PropertyValuesHolder(values[k].getPropertyName());
        }
        valueAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                if (j != null) {
                    for (PropertyValuesHolder holder : j) {
                        holder.animatedValue = animation.getAnimatedValue(holder.propertyName);
                    }
                }
                if (i != null) {
                    for (AnimatorUpdateListener listener : new ArrayList<AnimatorUpdateListener>(i)) {
                        listener.a(ValueAnimator.this);
                    }
                }
            }
        });
    }

    /** ofInt(int...) */
    public static ValueAnimator b(int... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofInt(values));
    }

    @Override void prepare() {
        valueAnimator.setStartDelay(h);
    }

    /** setDuration(long) */
    @Override public ValueAnimator b(long duration) {
        valueAnimator.setDuration(duration);
        return this;
    }

    public interface AnimatorUpdateListener {
        /** onAnimationUpdate */
        void a(ValueAnimator animation);
    }
}
