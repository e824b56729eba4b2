// Stand-in for AnimationEasingFunctions (com.daimajia.easing): the named easing curves.
package com.daimajia.easing;

public enum Skill {
    ExpoEaseOut {
        @Override float ease(float t) {
            return t >= 1f ? 1f : (float) (1 - Math.pow(2, -10 * t));
        }
    };

    /** The eased share (0..1) of the way from the start value to the end value at time share t. */
    abstract float ease(float t);
}
