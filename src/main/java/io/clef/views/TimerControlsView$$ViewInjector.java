/*
 * Binds the eight TimerControlsView views into its fields and wires two buttons. The logout button
 * disables itself, calls target.logoutHandler.onLogout() and re-enables through
 * EnableLogoutButtonCallback once the returned promise resolves or rejects. The settings button
 * forwards to target.toggleHandler.onToggle(). Both handlers are read at tap time, so a null
 * handler throws NullPointerException on the tap. reset nulls all eight view fields.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class TimerControlsView$$ViewInjector<T extends TimerControlsView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logoutButton, "field 'logoutButton' and method 'logout'");
    target.logoutButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          // Disabled until the logout promise settles
          target.logoutButton.setEnabled(false);
          // always runs on both success and failure, so a failed logout still gives the button
          // back. Re-enabling depends on onLogout returning a promise.
          target.logoutHandler.onLogout().always(new TimerControlsView.EnableLogoutButtonCallback(target));
        }
      });
    view = finder.findRequiredView(source, R.id.hourLabel, "field 'hourLabel'");
    target.hourLabel = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.minuteLabel, "field 'minuteLabel'");
    target.minuteLabel = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.colonLabel, "field 'colonLabel'");
    target.colonLabel = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.infinityIcon, "field 'infinityIcon'");
    target.infinityIcon = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.timerSettingsButton, "field 'timerSettingsButton' and method 'toggleTimerSettings'");
    target.timerSettingsButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          // The handler decides what toggling means. The view's selected state changes only
          // through setToggledSettings.
          target.toggleHandler.onToggle();
        }
      });
    view = finder.findRequiredView(source, R.id.timerLayout, "field 'timerLayout'");
    target.timerLayout = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.infinityLayout, "field 'infinityLayout'");
    target.infinityLayout = ButterKnife.Finder.uncheckedCastView(view);
  }

  /**
   * Clears every bound view so the view drops its references on teardown.
   */
  @Override public void reset(T target) {
    target.logoutButton = null;
    target.hourLabel = null;
    target.minuteLabel = null;
    target.colonLabel = null;
    target.infinityIcon = null;
    target.timerSettingsButton = null;
    target.timerLayout = null;
    target.infinityLayout = null;
  }
}
