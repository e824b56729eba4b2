/*
 * Binds OnboardingFragment's text view and get-started button from the source view, failing if
 * either id is missing. Clicks on the button go through a debouncing listener to getStartedTapped.
 * reset nulls both fields so the fragment drops its view references.
 */
package io.clef;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class OnboardingFragment$$ViewInjector<T extends OnboardingFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.onboardingText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.onboardingText, "field 'onboardingText'"));
    view = finder.findRequiredView(source, R.id.getStartedButton, "field 'getStartedButton' and method 'getStartedTapped'");
    target.getStartedButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View clickedView) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          target.getStartedTapped();
        }
      });
  }

  @Override public void reset(T target) {
    target.onboardingText = null;
    target.getStartedButton = null;
  }
}
