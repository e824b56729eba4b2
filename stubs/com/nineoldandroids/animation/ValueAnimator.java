// Stand-in for NineOldAndroids (com.nineoldandroids.animation): a value animator on the framework's
// android.animation.ValueAnimator. Its start delay, update listeners and animated values are public
// fields, as the callers read and write them directly.
package com.nineoldandroids.animation;

import java.util.ArrayList;

public class ValueAnimator extends Animator {

    /** Start delay in milliseconds. */
    public long mStartDelay;

    /** Update listeners; may be null. */
    public ArrayList<AnimatorUpdateListener> mUpdateListeners;

    /** The animated values, one per animated property. */
    public PropertyValuesHolder[] mValues;

    final android.animation.ValueAnimator valueAnimator;

    ValueAnimator(android.animation.ValueAnimator valueAnimator) {
        super(valueAnimator);
        this.valueAnimator = valueAnimator;
        android.animation.PropertyValuesHolder[] values = valueAnimator.getValues();
        mValues = new PropertyValuesHolder[values == null ? 0 : values.length];
        for (int k = 0; k < mValues.length; k++) {
            mValues[k] = new PropertyValuesHolder(values[k].getPropertyName());
        }
        valueAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                if (mValues != null) {
                    for (PropertyValuesHolder holder : mValues) {
                        holder.animatedValue = animation.getAnimatedValue(holder.propertyName);
                    }
                }
                if (mUpdateListeners != null) {
                    for (AnimatorUpdateListener listener : new ArrayList<AnimatorUpdateListener>(mUpdateListeners)) {
                        listener.onAnimationUpdate(ValueAnimator.this);
                    }
                }
            }
        });
    }

    public static ValueAnimator ofInt(int... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofInt(values));
    }

    @Override void prepare() {
        valueAnimator.setStartDelay(mStartDelay);
    }

    @Override public ValueAnimator setDuration(long duration) {
        valueAnimator.setDuration(duration);
        return this;
    }

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animation);
    }
}
