// Stand-in for NineOldAndroids (com.nineoldandroids.animation): interpolates between two values.
package com.nineoldandroids.animation;

public interface TypeEvaluator<T> {
    T evaluate(float fraction, T startValue, T endValue);
}
