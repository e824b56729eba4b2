/*
 * Drives the server-led phishing check for a login session, turning route names into dialogs,
 * requests or a login. routeTo handles four routes, settling the caller's deferred along the way:
 * it shows the hostname question for unverified_browser, logs in for logged_in, confirms through
 * the API and then logs in for confirm, and shows the denial overlay for deny. A dismiss click
 * from the overlay marks the session dismissed, tells the server and restarts sync. The session
 * key, route and data stay in the "sessions" preferences only while the route is
 * unverified_browser, so restore can rebuild the dialog after the app is backgrounded.
 */
package io.clef.controllers.phishingProtection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.events.HideDialogEvent;
import io.clef.events.OverlayOnDismissClickEvent;
import io.clef.events.RestartSyncEvent;
import io.clef.events.ShowDialogEvent;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.LoginStateChangingAPIRequest;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.views.OverlayDialog;

import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhishingRouter {
  Activity activity;
  DataManager dataManager;
  /**
   * currentRoute starts as "initialized" and is never set to null, which isUnverified relies on.
   */
  String sessionKey, currentRoute;
  JSONObject data;

  public static String unverifiedState = "unverified_browser",
      loggedInState = "logged_in",
      hostnameMatchState = "hostname_match",
      confirmState = "confirm",
      denyState = "deny",
      dismissedState = "dismissed";

  public PhishingRouter(Activity activity, DataManager dataManager, String sessionKey) {
    this.activity = activity;
    this.dataManager = dataManager;
    this.sessionKey = sessionKey;
    currentRoute = "initialized";
    // Wipes any stored session, so restore must read the prefs before constructing a router.
    clearSession();
  }

  public final void routeTo(String routeName, JSONObject data, final DeferredObject deferred) {
    // Recorded before dispatch, so an unknown name still changes the route but leaves the deferred
    // pending.
    currentRoute = routeName;
    if (routeName.equals(unverifiedState)) {
      // This branch needs non-null data, whose hostnames array labels the DomainMatchFragment's
      // buttons.
      this.data = data;
      JSONArray hostnames = data.optJSONArray("hostnames");
      DomainMatchFragment fragment = new DomainMatchFragment();
      fragment.router = this;
      fragment.hostnames = hostnames;
      ShowDialogEvent showEvent = new ShowDialogEvent(fragment);
      showEvent.animated = true;
      showEvent.cancelable = true;
      EventBus.getDefault().post(showEvent);
      // Resolves with hostname_match, the state the fragment answers for, rather than with the
      // route name.
      deferred.resolve(hostnameMatchState);
    } else if (routeName.equals(loggedInState)) {
      deferred.resolve(routeName);
      User.INSTANCE.login(activity, sessionKey);
    } else if (routeName.equals(confirmState)) {
      LoginStateChangingAPIRequest request =
          new LoginStateChangingAPIRequest("user/login/phishing/confirm", dataManager);
      request.eventBus = EventBus.getDefault();
      // The default time is divided by 1000 before sending, so 3600000 becomes "3600".
      request
          .addSignedParam("session_key", sessionKey)
          .addSignedParam("duration", String.valueOf(User.INSTANCE.getDefaultTime() / 1000))
          .addSignedParam("type", "online")
          .execute(new JSONCallback() {
            @Override public void onJsonSuccess(JSONObject responseData) {
              deferred.resolve(confirmState);
              HideDialogEvent hideEvent = new HideDialogEvent();
              hideEvent.hideAnimationType = OverlayDialog.HideAnimationType.SLIDE_OUT_LEFT;
              EventBus.getDefault().post(hideEvent);

              // Wait for the animation to finish before initiating a login
              final Handler handler = new Handler(Looper.getMainLooper());
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  User.INSTANCE.login(activity, sessionKey);
                }
              }, 500);
            }

            @Override public void onFailure(Request originalRequest,
                                            SignedFormEncodingBuilder signedForm, Exception e) {
              showError(activity, e);
              deferred.reject(e);
            }
          });
    } else if (routeName.equals(denyState)) {
      LoginDeniedFragment fragment = new LoginDeniedFragment();
      fragment.router = this;
      ShowDialogEvent showEvent = new ShowDialogEvent(fragment);
      showEvent.animated = true;
      showEvent.cancelable = true;
      EventBus.getDefault().post(showEvent);
      deferred.resolve(denyState);
    }
  }

  public final void routeTo(String routeName, JSONObject data) {
    // Passes a fresh deferred that nothing listens to, so the outcome is ignored.
    routeTo(routeName, data, new DeferredObject());
  }

  public void onEvent(OverlayOnDismissClickEvent event) {
    // Moving off unverified_browser makes PhishingFragment.onStop clear the stored session instead
    // of saving it.
    currentRoute = dismissedState;
    // Both callbacks are empty, so the dismiss result is ignored and sync restarts without waiting
    // for it.
    new SignedAPIRequest("user/login/phishing/dismiss", dataManager)
        .addSignedParam("session_key", sessionKey)
        .execute(new JSONCallback() {
          @Override
          public void onJsonSuccess(JSONObject data) {}

          @Override
          public void onFailure(Request originalRequest,
                                SignedFormEncodingBuilder signedForm, Exception e) {}
        });
    // Now restart the sync immediately
    EventBus.getDefault().post(new HideDialogEvent());
    EventBus.getDefault().post(new RestartSyncEvent());
  }

  public final void clearSession() {
    SharedPreferences prefs = activity.getSharedPreferences("sessions", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("phishing:sessionKey");
    editor.remove("phishing:currentRoute");
    editor.remove("phishing:data");
    editor.commit();
  }

  public static PhishingRouter restore(Activity activity, DataManager dataManager) {
    PhishingRouter router = null;
    SharedPreferences prefs = activity.getSharedPreferences("sessions", Context.MODE_PRIVATE);
    // Every key is read before construction, because the constructor's clearSession removes them.
    String sessionKey = prefs.getString("phishing:sessionKey", null);
    String currentRoute = prefs.getString("phishing:currentRoute", null);
    String dataString = prefs.getString("phishing:data", null);
    JSONObject data = null;
    if (dataString != null) {
      try {
        data = new JSONObject(dataString);
      } catch (JSONException e) {
        // Unparseable data is only printed, and data stays null.
        e.printStackTrace();
      }
    }
    // Both the key and the route must be stored; otherwise null is returned.
    if (sessionKey != null && currentRoute != null) {
      router = new PhishingRouter(activity, dataManager, sessionKey);
      router.currentRoute = currentRoute;
    }
    // Only an unverified_browser route is replayed, which reopens the hostname question. Any other
    // stored route yields a router that shows nothing.
    if (router != null && router.isUnverified()) {
      if (router.isUnverified()) {
        router.routeTo(currentRoute, data);
      } else {
        router.clearSession();
      }
    }
    return router;
  }

  public final boolean isUnverified() {
    return currentRoute.equals(unverifiedState);
  }
}
