// Stand-in for NineOldAndroids (com.nineoldandroids.animation): one animated property of a
// ValueAnimator and its current value.
package com.nineoldandroids.animation;

public class PropertyValuesHolder {

    final String propertyName;
    Object animatedValue;

    PropertyValuesHolder(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object getAnimatedValue() {
        return animatedValue;
    }
}
