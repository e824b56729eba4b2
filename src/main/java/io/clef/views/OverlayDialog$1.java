package io.clef.views;

import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;

/**
 * Animator listener that writes a fixed height into overlayFrame's layout params.
 */
class OverlayDialog$1 implements Animator.AnimatorListener {
    final OverlayDialog dialog;
    final ViewGroup.MarginLayoutParams params;
    final int height;

    OverlayDialog$1(OverlayDialog dialog, ViewGroup.MarginLayoutParams params, int height) {
        this.dialog = dialog;
        this.params = params;
        this.height = height;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        params.height = height;
        // The edited params are set again so the new height is applied on the next layout pass.
        dialog.overlayFrame.setLayoutParams(params);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
