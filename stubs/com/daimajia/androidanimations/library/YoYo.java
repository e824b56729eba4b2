// Stand-in for AndroidViewAnimations (com.daimajia.androidanimations.library): plays a named effect
// on a view with the framework's android.animation.AnimatorSet.
package com.daimajia.androidanimations.library;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * Resets the view's transforms, pivots it about its measured centre, then plays the technique's
 * animators together in one AnimatorSet for the duration, 1000 ms unless set.
 */
public final class YoYo {

    private static final long DEFAULT_DURATION = 1000;

    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static final class AnimationComposer {
        private final Techniques technique;
        private long duration = DEFAULT_DURATION;

        private AnimationComposer(Techniques technique) {
            this.technique = technique;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public void playOn(View target) {
            // The effect starts from the view's resting state, pivoting about its centre.
            target.setAlpha(1);
            target.setScaleX(1);
            target.setScaleY(1);
            target.setTranslationX(0);
            target.setTranslationY(0);
            target.setRotation(0);
            target.setRotationX(0);
            target.setRotationY(0);
            target.setPivotX(target.getMeasuredWidth() / 2.0f);
            target.setPivotY(target.getMeasuredHeight() / 2.0f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(technique.animators(target));
            set.setDuration(duration);
            set.start();
        }
    }
}
