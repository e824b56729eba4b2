package io.clef.views;

import android.view.ViewGroup;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Update listener that drives overlayFrame's height from a running animation.
 */
class OverlayDialog$2 implements ValueAnimator.AnimatorUpdateListener {
    final OverlayDialog dialog;
    final ViewGroup.MarginLayoutParams params;

    OverlayDialog$2(OverlayDialog dialog, ViewGroup.MarginLayoutParams params) {
        this.dialog = dialog;
        this.params = params;
    }

    /**
     * The animated value must be an Integer. With no values the cast yields null, and unboxing it
     * into params.height throws NullPointerException.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Current animated value of the first animated property.
        params.height = (Integer) (valueAnimator.mValues != null && valueAnimator.mValues.length > 0 ? valueAnimator.mValues[0].getAnimatedValue() : null);
        // Setting the params again on every update is what makes each new height take effect.
        dialog.overlayFrame.setLayoutParams(params);
    }
}
