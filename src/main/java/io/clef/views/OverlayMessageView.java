/*
 * A relative layout that inflates its message content, underlines the content button's label and
 * exposes taps as two Rx subjects. contentTaps carries content-button taps, and dismissals is
 * emitted only after the close slide-out ends. Click wiring and the slide animation live in its
 * view injector.
 */
package io.clef.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;

import io.clef.R;

import rx.subjects.PublishSubject;

public class OverlayMessageView extends RelativeLayout {
    public FrameLayout contentView;
    public Button closeButton;
    public Button contentButton;

    public PublishSubject<Button> contentTaps;
    public PublishSubject<Button> dismissals;

    public OverlayMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.overlay_message_view, this);
        // Injection needs the children inflated just above.
        ButterKnife.inject(this);

        SpannableString content = new SpannableString(contentButton.getText());
        // The span runs from 0 to the text's length, so every character is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        contentButton.setText(content);

        // A PublishSubject delivers each value only to observers subscribed at that moment, so
        // taps made before anyone subscribes are lost.
        contentTaps = PublishSubject.create();
        dismissals = PublishSubject.create();

    }

    static class SlideOutEndListener implements Animator.AnimatorListener {
        final OverlayMessageView messageView;
        final Button tappedButton;

        SlideOutEndListener(OverlayMessageView messageView, Button tappedButton) {
            this.messageView = messageView;
            this.tappedButton = tappedButton;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // Emits before hiding, so observers run while the view is still visible.
            messageView.dismissals.onNext(tappedButton);
            messageView.setVisibility(View.GONE);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }
    }
}
