/*
 * ButterKnife injector for SimulatorScannerFragment. It binds the session key field and sends
 * submit button taps to onButtonTap. reset clears the bound field.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class SimulatorScannerFragment$$ViewInjector<T extends io.clef.controllers.SimulatorScannerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.sessionKeyInput, "field 'sessionKeyInput'");
    target.sessionKeyInput = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.submitButton, "method 'onButtonTap'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          android.view.View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          target.onButtonTap(clickedView);
        }
      });
  }

  /**
   * Only the field is cleared; the click listener stays on the button view.
   */
  @Override public void reset(T target) {
    target.sessionKeyInput = null;
  }
}
