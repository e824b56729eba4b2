package io.clef.views;

import org.jdeferred.AlwaysCallback;

/**
 * Re-enables the logout button once the logout Promise settles, on either outcome.
 */
class TimerControlsView$1 implements AlwaysCallback {
  final TimerControlsView controls;

  TimerControlsView$1(TimerControlsView controls) {
    this.controls = controls;
  }

  @Override
  public final void onAlways() {
    controls.logoutButton.setEnabled(true);
  }
}
