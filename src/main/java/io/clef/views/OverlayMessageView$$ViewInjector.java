/*
 * Binds the message view's content frame and two buttons. A content tap is pushed to the view's
 * contentTaps subject. A close tap slides the whole view down by its measured height over 300 ms
 * and hands the tapped button to SlideOutEndListener, which reports the dismissal.
 */
package io.clef.views;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import io.clef.R;

public class OverlayMessageView$$ViewInjector<T extends OverlayMessageView> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlayContentFrame, "field 'contentView'");
    target.contentView = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.contentButton, "field 'contentButton' and method 'onTappedContentButton'");
    target.contentButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // target.contentTaps is read at click time, not now, so it sees the subject that the
        // view's constructor creates after inject() returns.
        target.contentTaps.onNext(ButterKnife.Finder.uncheckedCastParam(clickedView));
      }
    });
    view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onTappedCloseButton'");
    target.closeButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        final Button tappedButton = ButterKnife.Finder.uncheckedCastParam(clickedView);

        // Slide the view down out of sight, then report the dismissal.
        final Animator fadeButtons = Glider.glide(Skill.ExpoEaseOut, 300,
            ObjectAnimator.ofFloat(target, "translationY", new float[]{0.0f, target.getMeasuredHeight()}));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(fadeButtons);
        // Each tap gets a fresh set and listener; the listener keeps the tapped button for the
        // dismissals emission.
        set.addListener(new OverlayMessageView.SlideOutEndListener(target, tappedButton));
        set.start();
      }
    });
  }

  public void reset(T target) {
    target.contentView = null;
    target.contentButton = null;
    target.closeButton = null;
  }
}
