package io.clef.views;

import android.view.View;
import android.widget.Button;

import com.nineoldandroids.animation.Animator;

/**
 * Set on the close button's slide-out animation set. It holds the button that was tapped.
 */
class OverlayMessageView$1 implements Animator.AnimatorListener {
    final OverlayMessageView messageView;
    final Button tappedButton;

    OverlayMessageView$1(OverlayMessageView messageView, Button tappedButton) {
        this.messageView = messageView;
        this.tappedButton = tappedButton;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // tappedButton goes to dismissals before the view is set GONE.
        messageView.dismissals.onNext(tappedButton);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }
}
