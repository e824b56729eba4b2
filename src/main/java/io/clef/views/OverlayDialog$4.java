package io.clef.views;

import android.support.v4.app.Fragment;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;

/**
 * Animator listener that hides the dialog and then passes the stored alpha to overlayFrame.
 */
class OverlayDialog$4 implements Animator.AnimatorListener {
    final OverlayDialog dialog;
    final Fragment fragment;
    final float alpha;

    OverlayDialog$4(OverlayDialog dialog, Fragment fragment, float alpha) {
        this.dialog = dialog;
        this.fragment = fragment;
        this.alpha = alpha;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // hide() needs the fragment whose child fragment manager holds the pending fragment.
        dialog.hide(fragment);
        ViewHelper.setTranslationX(dialog.overlayFrame, alpha);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
