/*
 * A LinearLayout that inflates the timer controls and gets its views bound by its injector. It
 * shows either the countdown layout with its hour, colon and minute labels, or the infinity
 * layout. The owner supplies logoutHandler and toggleHandler, which the injected click handlers
 * call. The owner also drives setToggledSettings.
 */
package io.clef.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.R;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.Promise;

public class TimerControlsView extends LinearLayout {
  Button        logoutButton;
  public TextView  hourLabel;
  public TextView  minuteLabel;
  public TextView  colonLabel;
  ImageView     infinityIcon;
  ImageButton   timerSettingsButton;
  LinearLayout  timerLayout;
  RelativeLayout  infinityLayout;

  public LogoutHandler logoutHandler;
  public ToggleHandler toggleHandler;

  public TimerControlsView(Context context) {
    super(context);
    init();
  }

  public TimerControlsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TimerControlsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.view_timer_controls, this);
    ButterKnife.inject(this);
  }

  /**
   * The hidden layout is made INVISIBLE rather than GONE, so it keeps its space and switching does
   * not shift the surrounding controls.
   */
  public void setInfinityEnabled(boolean infinityEnabled) {
    if(infinityEnabled) {
      infinityLayout.setVisibility(VISIBLE);
      timerLayout.setVisibility(INVISIBLE);
    } else {
      infinityLayout.setVisibility(INVISIBLE);
      timerLayout.setVisibility(VISIBLE);
    }
  }

  /**
   * Marks the settings button selected. Nothing in this view reads that state back.
   */
  public void setToggledSettings(boolean toggled) {
    timerSettingsButton.setSelected(toggled);
  }

  /**
   * The returned promise decides when the disabled logout button is enabled again.
   */
  public interface LogoutHandler {
    Promise onLogout();
  }

  public interface ToggleHandler {
    void onToggle();
  }

  /**
   * Holds the controls view and re-enables its logout button when the logout promise settles
   * either way.
   */
  static class EnableLogoutButtonCallback implements AlwaysCallback {
    final TimerControlsView controls;

    EnableLogoutButtonCallback(TimerControlsView controls) {
      this.controls = controls;
    }

    @Override
    public final void onAlways() {
      controls.logoutButton.setEnabled(true);
    }
  }
}
