package io.clef.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

/**
 * Binds the timer controls and routes the two button taps to the view's handlers.
 */
public class TimerControlsView$$ViewInjector<T extends TimerControlsView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.logoutButton, "field 'logoutButton' and method 'logout'");
    target.logoutButton = (Button) ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          // Disabled until the logout promise settles
          target.logoutButton.setEnabled(false);
          // onLogout must return a Promise; its callback re-enables the button whether logout
          // succeeds or fails.
          target.logoutHandler.onLogout().always(new TimerControlsView.EnableLogoutButtonCallback(target));
        }
      });
    view = (View) finder.findRequiredView(source, R.id.hourLabel, "field 'hourLabel'");
    target.hourLabel = (TextView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.minuteLabel, "field 'minuteLabel'");
    target.minuteLabel = (TextView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.colonLabel, "field 'colonLabel'");
    target.colonLabel = (TextView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.infinityIcon, "field 'infinityIcon'");
    target.infinityIcon = (ImageView) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.timerSettingsButton, "field 'timerSettingsButton' and method 'toggleTimerSettings'");
    target.timerSettingsButton = (ImageButton) ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          // toggleHandler must be non-null, otherwise the tap throws.
          target.toggleHandler.onToggle();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.timerLayout, "field 'timerLayout'");
    target.timerLayout = (LinearLayout) ButterKnife.Finder.uncheckedCastView(view);
    view = (View) finder.findRequiredView(source, R.id.infinityLayout, "field 'infinityLayout'");
    target.infinityLayout = (RelativeLayout) ButterKnife.Finder.uncheckedCastView(view);
  }

  /**
   * Clears the view fields; the two handlers keep their values.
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
