package io.clef.controllers.debug;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Wires the overlay's two buttons to setLoggedInState and setLoggedOutState. Both listeners are
 * debounced, so a quick double tap runs once.
 */
public class LoginStateDebugView$$ViewInjector<T extends io.clef.controllers.debug.LoginStateDebugView> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    ((View) finder.findRequiredView(source, 2131493094, "method 'setLoggedInState'")).setOnClickListener(new DebouncingOnClickListener() {
      public final void doClick(View view) {
        target.setLoggedInState();
      }
    });
    ((View) finder.findRequiredView(source, 2131493095, "method 'setLoggedOutState'")).setOnClickListener(new DebouncingOnClickListener() {
      public final void doClick(View view) {
        target.setLoggedOutState();
      }
    });
  }

  /**
   * There is nothing to clear, since only listeners were bound and no fields.
   */
  public void reset(T target) {
  }
}
