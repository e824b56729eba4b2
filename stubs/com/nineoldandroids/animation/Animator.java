// Stand-in for NineOldAndroids (com.nineoldandroids.animation): base of the animators, each one a
// front for a framework android.animation animator.
package com.nineoldandroids.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class Animator {

    /** The framework animator that does the work. */
    final android.animation.Animator animator;

    private final List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();

    Animator(android.animation.Animator animator) {
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(android.animation.Animator animation) {
                for (AnimatorListener listener : snapshot()) {
                    listener.onAnimationStart(Animator.this);
                }
            }

            @Override public void onAnimationEnd(android.animation.Animator animation) {
                for (AnimatorListener listener : snapshot()) {
                    listener.onAnimationEnd(Animator.this);
                }
            }

            @Override public void onAnimationCancel(android.animation.Animator animation) {
                for (AnimatorListener listener : snapshot()) {
                    listener.onAnimationCancel(Animator.this);
                }
            }
        });
    }

    private List<AnimatorListener> snapshot() {
        return new ArrayList<AnimatorListener>(listeners);
    }

    /** Copies settings held in public fields into the framework animator before it starts. */
    void prepare() {
    }

    public void start() {
        prepare();
        animator.start();
    }

    public abstract Animator setDuration(long duration);

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addListener(AnimatorListener listener) {
        listeners.add(listener);
    }

    /**
     * NineOldAndroids' AnimatorListener also declares onAnimationRepeat, but this interface has no
     * such method, so repeats of the framework animator are never passed on to listeners.
     */
    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);
    }
}
