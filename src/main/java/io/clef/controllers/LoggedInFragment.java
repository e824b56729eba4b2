package io.clef.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.squareup.okhttp.Request;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.events.LogoutEvent;
import io.clef.events.SetTimerEvent;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.LoginStateChangingAPIRequest;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.views.AppBar;
import io.clef.views.TimerControlsView;

import me.drakeet.materialdialog.MaterialDialog;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The logged-in screen: the time left on the login (or infinity), the logout button, and below
 * them the activity log or, toggled, the logout timer picker. The login's expiry is kept in the
 * "sessions" preferences under "futureInMilliseconds" (-1: unlimited). While the screen is
 * started the server's login state is checked every SERVER_SYNC_INTERVAL_MILLIS.
 *
 * No member used by the nested classes is private, so javac needs no accessors here; the
 * countdown (ExpiryCountdown) ends the login through countdownFinished.
 */
public class LoggedInFragment extends BaseUnlockedFragment
    implements TimerControlsView.LogoutHandler, TimerControlsView.ToggleHandler {
  static final long SERVER_SYNC_INTERVAL_MILLIS = 30 * 1000L;
  static final long UNLIMITED = -1L;

  FrameLayout actionsListFrameLayout;
  TimerControlsView timerControls;
  AppBar appBar;
  /** Lies over the app bar while the picker shows; tapping it toggles back (see the injector). */
  View appBarBackButton;

  ExpiryCountdown countdown;
  boolean showingTimerSettings;
  /** Set once a logout is under way, so a sync answer or a second logout does not end it twice. */
  boolean loggingOut;
  /** Between onStart and onStop; a sync answer that comes later is dropped. */
  boolean started;
  final Handler handler = new Handler(Looper.getMainLooper());
  final ServerSyncRunnable serverSync = new ServerSyncRunnable(this);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_logged_in, container, false);
    ButterKnife.inject(this, view);
    appBarBackButton = view.findViewById(R.id.app_bar_back_button);
    timerControls.logoutHandler = this;
    timerControls.toggleHandler = this;
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showTimerSettings(false);
  }

  @Override
  public void onStart() {
    super.onStart();
    started = true;
    eventBus.register(this);
    long expiry = sessions().getLong("futureInMilliseconds", UNLIMITED);
    showExpiry(expiry);
    // An expiry already past may be a login that ended meanwhile: ask the server at once.
    handler.postDelayed(serverSync, expiry != UNLIMITED && expiry <= System.currentTimeMillis() ? 0 : SERVER_SYNC_INTERVAL_MILLIS);
  }

  @Override
  public void onStop() {
    started = false;
    eventBus.unregister(this);
    handler.removeCallbacks(serverSync);
    cancelCountdown();
    super.onStop();
  }

  static SharedPreferences sessions() {
    return ClefApplication.getInstance().getApplicationContext().getSharedPreferences("sessions", Context.MODE_PRIVATE);
  }

  /**
   * Counts down to the expiry, or shows infinity when the login is unlimited. An expiry already
   * past counts for nothing here: the server sync decides whether that login still stands.
   */
  void showExpiry(long expiry) {
    cancelCountdown();
    long timeRemaining = expiry - System.currentTimeMillis();
    if (expiry == UNLIMITED || timeRemaining <= 0) {
      timerControls.setInfinityEnabled(true);
    } else {
      timerControls.setInfinityEnabled(false);
      countdown = new ExpiryCountdown(this, timeRemaining);
      countdown.start();
    }
  }

  void cancelCountdown() {
    if (countdown != null) {
      countdown.cancel();
      countdown = null;
    }
  }

  /** Called by the countdown when the login's time is up. */
  static void countdownFinished(LoggedInFragment fragment) {
    fragment.onCountdownFinished();
  }

  void onCountdownFinished() {
    countdown = null;
    logOut(true);
  }

  static class ExpiryCountdown extends CountDownTimer {
    final LoggedInFragment fragment ;

    ExpiryCountdown(final LoggedInFragment fragment, long timeRemaining) {
      // Ticks once per second, which also sets the separator blink rate.
      super(timeRemaining, 1000);
      this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Ticks can still arrive after the view is gone, and the timer views would not exist then.
      if (fragment.getView() != null) { // prevent case of onDestroy getting called before this
        TimerControlsView timerControls = fragment.timerControls;
        // Remaining time rounded up to the next minute
        long totalSeconds = millisUntilFinished / 1000 + 60;
        // The modulo keeps minutes in 0 to 59; hours are not capped and can exceed two digits.
        long minutes = totalSeconds % 3600 / 60;
        long hours = totalSeconds / 3600;
        timerControls.hourLabel.setText(String.format("%02d", hours));
        timerControls.minuteLabel.setText(String.format("%02d", minutes));
        // Blink the separator on every tick
        if (timerControls.colonLabel.getVisibility() == View.INVISIBLE) {
          timerControls.colonLabel.setVisibility(View.VISIBLE);
        } else {
          timerControls.colonLabel.setVisibility(View.INVISIBLE);
        }
      }
    }

    @Override
    public void onFinish() {
      LoggedInFragment.countdownFinished(fragment);
    }
  }

  /**
   * Swaps the container between the activity log and the timer picker; the picker starts at the
   * time left.
   */
  @Override
  public void onToggle() {
    showTimerSettings(!showingTimerSettings);
  }

  void showTimerSettings(boolean show) {
    showingTimerSettings = show;
    BaseUnlockedFragment content;
    if (show) {
      TimePickerFragment picker = new TimePickerFragment();
      picker.endTime = sessions().getLong("futureInMilliseconds", UNLIMITED);
      content = picker;
    } else {
      ActionsListFragment actionsList = new ActionsListFragment();
      actionsList.showAppBar = false;
      actionsList.showTimerControls = false;
      content = actionsList;
    }
    getChildFragmentManager().beginTransaction().replace(R.id.actionslist_container, content).commit();

    timerControls.setToggledSettings(show);
    appBar.setText(show ? "Logout timer" : "Activity");
    appBar.setBackButtonEnabled(show);
    appBarBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  /**
   * The picker's new timer (or unlimited) is sent to the server; once it agrees, the expiry is
   * stored and the countdown restarted. The picker stays, so the time can be saved as default.
   */
  public void onEvent(SetTimerEvent event) {
    long expiry = event.isUnlimited() ? UNLIMITED : event.timeoutMillis;
    long seconds = event.isUnlimited() ? UNLIMITED : Math.max(1, (expiry - System.currentTimeMillis()) / 1000);

    LoginStateChangingAPIRequest request = new LoginStateChangingAPIRequest("user/login/timer", dataManager);
    request.eventBus = eventBus;
    request.addSignedParam("duration", String.valueOf(seconds));
    request.execute(new TimerCallback(this, expiry));
  }

  static class TimerCallback extends JSONCallback {
    final LoggedInFragment fragment;
    final long expiry;

    TimerCallback(LoggedInFragment fragment, long expiry) {
      this.fragment = fragment;
      this.expiry = expiry;
    }

    @Override
    public void onJsonSuccess(JSONObject data) {
      sessions().edit().putLong("futureInMilliseconds", expiry).commit();
      if (fragment.getView() != null) {
        fragment.showExpiry(expiry);
      }
    }

    @Override
    public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
      if (fragment.getActivity() != null) {
        showError(fragment.getActivity(), err);
      }
    }
  }

  /** The logout button: the promise settles when the server has answered. */
  @Override
  public Promise onLogout() {
    return logOut(false);
  }

  /**
   * Logs out on the server, then here. When the login's time is up (endAnyway) it also ends here
   * if the server can't be reached; the logout button instead shows the error and stays.
   */
  Promise logOut(boolean endAnyway) {
    DeferredObject<JSONObject, Exception, Void> deferred = new DeferredObject<JSONObject, Exception, Void>();
    if (loggingOut) {
      return deferred;
    }
    loggingOut = true;
    LoginStateChangingAPIRequest request = new LoginStateChangingAPIRequest("user/logout", dataManager);
    request.eventBus = eventBus;
    request.execute(new LogoutCallback(this, deferred, endAnyway));
    return deferred;
  }

  static class LogoutCallback extends JSONCallback {
    final LoggedInFragment fragment;
    final DeferredObject<JSONObject, Exception, Void> deferred;
    final boolean endAnyway;

    LogoutCallback(LoggedInFragment fragment, DeferredObject<JSONObject, Exception, Void> deferred, boolean endAnyway) {
      this.fragment = fragment;
      this.deferred = deferred;
      this.endAnyway = endAnyway;
    }

    @Override
    public void onJsonSuccess(JSONObject data) {
      fragment.endSession();
      deferred.resolve(data);
    }

    @Override
    public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
      if (endAnyway) {
        fragment.endSession();
      } else {
        fragment.loggingOut = false;
        if (fragment.getActivity() != null) {
          showError(fragment.getActivity(), err);
        }
      }
      deferred.reject(err);
    }
  }

  /**
   * Ends the login here: the session is cleared and RootFragment, on the LogoutEvent, puts the
   * scanner back.
   */
  void endSession() {
    loggingOut = true;
    cancelCountdown();
    handler.removeCallbacks(serverSync);
    User.clearSession(ClefApplication.getInstance().getApplicationContext());
    eventBus.post(new LogoutEvent(true));
  }

  /**
   * Asks the server whether the login still stands, then asks again after the interval; the
   * answer is handled by LoginStateCallback.
   */
  static class ServerSyncRunnable implements Runnable {
    final LoggedInFragment fragment;

    ServerSyncRunnable(LoggedInFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void run() {
      SignedAPIRequest request = new SignedAPIRequest("user/login/state", fragment.dataManager).setMethod("GET");
      request.execute(new LoginStateCallback(this));
      fragment.handler.postDelayed(this, SERVER_SYNC_INTERVAL_MILLIS);
    }

    /**
     * The server's answer to LoggedInFragment's login-state sync. When the login has ended there
     * (logged out elsewhere, or its time is up) a dialog says so and the login ends here too.
     */
    public static class LoginStateCallback extends JSONCallback {
      final LoggedInFragment.ServerSyncRunnable runnable;

      public LoginStateCallback(LoggedInFragment.ServerSyncRunnable runnable) {
        this.runnable = runnable;
      }

      @Override
      public void onJsonSuccess(JSONObject data) {
        LoggedInFragment fragment = runnable.fragment;
        // A logout of this app's own is already ending the login.
        if (data.optBoolean("logged_in", false) || !fragment.started || fragment.loggingOut) {
          return;
        }
        MaterialDialog dialog = new MaterialDialog(fragment.getActivity());
        dialog.setTitle("Logged out")
            .setMessage("Your login has ended.")
            .setPositiveButton("OK", new DismissDialogListener(this, dialog));
        dialog.show();
        fragment.endSession();
      }

      @Override
      public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
        Timber.i(err, "Could not sync the login state with the server.");
      }

      static class DismissDialogListener implements View.OnClickListener {
        final LoginStateCallback callback;
        final MaterialDialog dialog;

        DismissDialogListener(final LoginStateCallback callback, MaterialDialog dialog) {
          this.callback = callback;
          this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
          // Clicking only closes the dialog.
          dialog.mAlertDialog.dismiss();
        }
      }
    }
  }
}
