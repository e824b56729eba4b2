/*
 * Binds the four RootFragment views from the inflated layout into its fields and sets click
 * handlers on three of them; reset nulls the same four fields. The settings handler logs an
 * analytics event carrying the badge count and posts a ViewPageEvent on the default EventBus. The
 * alert handler builds an offline reminder and hands it to the fragment's own ShowDialogEvent
 * handler. The debug handler lays a LoginStateDebugView over the root layout.
 */
package io.clef.views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.segment.analytics.Properties;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.controllers.debug.LoginStateDebugView;
import io.clef.controllers.offlineMode.OfflineLogoutReminderFragment;
import io.clef.events.ShowDialogEvent;
import io.clef.events.ViewPageEvent;
import io.clef.util.Cleflytics;

public class RootFragment$$ViewInjector<T extends RootFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the id is absent, findRequiredView fails with an error that names this description.
    view = finder.findRequiredView(source, R.id.settings_button, "field 'settingsButton' and method 'switchToSettings'");
    target.settingsButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          Properties properties = new Properties();
          // badgeManager is assigned in refreshLoginState, which onCreateView calls after
          // injection, so it is set by the time a tap arrives.
          properties.put("Notification Count", target.badgeManager.count.intValue());
          Cleflytics.getInstance().track("Tapped Menu Toggle Button", properties);
          EventBus.getDefault().post(new ViewPageEvent(1));
        }
      });
    view = finder.findRequiredView(source, R.id.alert_icon_button, "field 'alertIconButton' and method 'showOfflineReminder'");
    target.alertIconButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          OfflineLogoutReminderFragment reminderFragment = new OfflineLogoutReminderFragment();
          reminderFragment.nextButtonVisible = true;
          // The event goes straight to this fragment's handler and is never posted, so other bus
          // subscribers never see it.
          target.onEvent(new ShowDialogEvent(reminderFragment));
        }
      });
    view = finder.findRequiredView(source, R.id.overlay_dialog, "field 'overlayDialog'");
    target.overlayDialog = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.root_debug_button, "field 'debugButton' and method 'onDebugButtonTap'");
    target.debugButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          // Each tap adds another debug view, so repeated taps stack overlays on the root layout.
          LoginStateDebugView debugView = new LoginStateDebugView(target.context);
          debugView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
          ((RelativeLayout) target.getView().findViewById(R.id.root_layout)).addView(debugView);
        }
      });
  }

  /**
   * Drops the view references so the fragment does not hold views after they are torn down.
   */
  @Override public void reset(T target) {
    target.settingsButton = null;
    target.alertIconButton = null;
    target.overlayDialog = null;
    target.debugButton = null;
  }
}
