/*
 * Wires the denied-login fragment's next button to the static dismissAndResync call. No fields are
 * bound, so reset has nothing to clear.
 */
package io.clef.controllers.phishingProtection;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class LoginDeniedFragment$$ViewInjector<T extends io.clef.controllers.phishingProtection.LoginDeniedFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nextButton, "method 'onNext'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          LoginDeniedFragment.dismissAndResync();
        }
      });
  }

  /**
   * Empty because inject stores no views on the target.
   */
  @Override public void reset(T target) {
  }
}
