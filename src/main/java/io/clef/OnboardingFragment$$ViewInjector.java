package io.clef;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OnboardingFragment$$ViewInjector<T extends OnboardingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.onboardingText = (TextView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493067, "field 'onboardingText'"));
    view = (View) finder.findRequiredView(source, 2131493068, "field 'getStartedButton' and method 'getStartedTapped'");
    target.getStartedButton = (Button) ButterKnife.Finder.uncheckedCastView(view);
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap calls getStartedTapped
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View clickedView) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          target.getStartedTapped();
        }
      });
  }

  /**
   * Both fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.onboardingText = null;
    target.getStartedButton = null;
  }
}
