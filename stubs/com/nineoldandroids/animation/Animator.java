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
                    listener.a(Animator.this);
                }
            }

            @Override public void onAnimationEnd(android.animation.Animator animation) {
                for (AnimatorListener listener : snapshot()) {
                    listener.b(Animator.this);
                }
            }

            @Override public void onAnimationCancel(android.animation.Animator animation) {
                for (AnimatorListener listener : snapshot()) {
                    listener.a();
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

    /** start() */
    public void a() {
        prepare();
        animator.start();
    }

    /** setDuration(long) */
    public abstract Animator b(long duration);

    /** setInterpolator(Interpolator) */
    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** addListener(AnimatorListener) */
    public void a(AnimatorListener listener) {
        listeners.add(listener);
    }

    public interface AnimatorListener {
        /** onAnimationStart */
        void a(Animator animation);

        /** onAnimationEnd */
        void b(Animator animation);

        /** onAnimationCancel */
        void a();
    }
}
