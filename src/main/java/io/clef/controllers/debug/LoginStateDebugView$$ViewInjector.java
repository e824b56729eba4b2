/*
 * Wires the debug view's logged-in and logged-out buttons to its two state setters through
 * debouncing click listeners; no fields are bound.
 */
package io.clef.controllers.debug;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class LoginStateDebugView$$ViewInjector<T extends io.clef.controllers.debug.LoginStateDebugView> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    ((View) finder.findRequiredView(source, R.id.loggedInButton, "method 'setLoggedInState'")).setOnClickListener(new DebouncingOnClickListener() {
      public final void doClick(View view) {
        // Each tap changes the stored session and then removes the debug view.
        target.setLoggedInState();
      }
    });
    ((View) finder.findRequiredView(source, R.id.loggedOutButton, "method 'setLoggedOutState'")).setOnClickListener(new DebouncingOnClickListener() {
      public final void doClick(View view) {
        target.setLoggedOutState();
      }
    });
  }

  /**
   * Empty because inject binds only click listeners and sets no fields.
   */
  public void reset(T target) {
  }
}
