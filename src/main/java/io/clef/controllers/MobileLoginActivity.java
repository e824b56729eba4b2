/*
 * Runs a sign-in into another app that starts from a link, whose app_id and redirect_url query
 * parameters drive the whole flow. onResume fetches the app's icon and name and applies them to
 * the PIN and fingerprint authenticator fragments. Once the data service connects, the inherited
 * pin unlocks a data manager, and a signed account lookup picks the branch. If the user has an
 * account, a login code is requested and the redirect URL is opened with it. Otherwise the
 * response is handed to MobileRegistrationActivity. The callbacks share the appId and redirectUrl
 * that onCreate reads.
 */
package io.clef.controllers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;

import com.bugsense.trace.BugSenseHandler;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.authenticators.FingerprintAuthenticator;
import io.clef.authenticators.Fragment;
import io.clef.authenticators.PINAuthenticator;
import io.clef.models.MobileLogin;
import io.clef.models.MobileLoginContainer;
import io.clef.services.IDataService;
import io.clef.tasks.APIRequest;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.ObjectCallback;
import io.clef.views.MobileLoginFingerprintAuthenticatorFragment;
import io.clef.views.MobileLoginPINAuthenticatorFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import timber.log.Timber;

public class MobileLoginActivity extends ClefActivity {

  /**
   * appInfoPath is requested unsigned through APIRequest, while accountPath and mobileLoginPath
   * are sent through SignedAPIRequest with the unlocked data manager.
   */
  private static String appInfoPath = "android/app/info";
  private static String accountPath = "user/mobile/account";
  static String mobileLoginPath = "mobile/login";

  /**
   * Lets the activity brand either authenticator fragment with the requesting app's icon and name
   * once the app info arrives.
   */
  public interface AuthenticatorFragment extends Fragment {
    void setIcon(Uri uri);

    void setName(String name);
  }

  /**
   * Assigned in showFingerprintAuthenticator and showPinAuthenticator; the info callback and the
   * unlock error path read them and assume they are already set.
   */
  private AuthenticatorFragment fingerprintFragment2;
  private AuthenticatorFragment pinFragment2;

  /**
   * Both come from the launching URI's query and stay null when the intent carries no data.
   */
  String redirectUrl;
  String appId;
  /**
   * Last account response; when the user has no account it is forwarded as a string to
   * registration.
   */
  JSONObject jsonResponse;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Intent intent = getIntent();
    if (intent.getData() != null) {
      this.redirectUrl = intent.getData().getQueryParameter("redirect_url");
      this.appId = intent.getData().getQueryParameter("app_id");
    }
  }

  @Override
  public void onResume() {
    Picasso.with(getApplicationContext()).loggingEnabled = false;
    Picasso.with(getApplicationContext()).indicatorsEnabled = true;

    Timber.d("Fetching application metadata for app #%s...", appId);

    // The deferred separates the network callback from the UI work: the request settles it once.
    // jdeferred runs callbacks added after settlement immediately, so attaching done and fail
    // after execute still works for a fast response.
    final DeferredObject<JSONObject, Exception, Integer> infoPromise = new DeferredObject<>();
    final APIRequest request = new APIRequest(appInfoPath);
    request.addParam("app_id", appId);
    request.execute(new JSONCallback() {
      @Override
      public void onFailure(Request request, SignedFormEncodingBuilder postBody, Exception e) {
        Timber.v(e, "Failed to get application information.");
        infoPromise.reject(e);
      }

      @Override
      public void onJsonSuccess(JSONObject object) {
        Timber.d("Obtained info: %s", object);
        infoPromise.resolve(object);
      }
    });

    Timber.d("Dispatching promise...");
    infoPromise.done(new DoneCallback<JSONObject>() {
      @Override
      public void onDone(JSONObject info) {
        // optString returns an empty string instead of throwing when icon or name is absent.
        Uri iconUri = Uri.parse(info.optString("icon"));
        String name = info.optString("name");
        Picasso picasso = Picasso.with(getApplicationContext());
        if (iconUri == null) {
          throw new IllegalArgumentException("uri == null");
        }
        // Drops any cached image stored under this icon's URI, so the fragments load the current
        // icon rather than a stale copy.
        picasso.cache.clearKeyUri(iconUri.toString());
        fingerprintFragment2.setIcon(iconUri);
        fingerprintFragment2.setName(info.optString("name"));

        pinFragment2.setIcon(iconUri);
        pinFragment2.setName(name);
        Timber.d(Picasso.with(getApplicationContext()).stats.createSnapshot().toString());
      }
    }).fail(new FailCallback<Exception>() {
      @Override
      public void onFail(Exception e) {
        // On failure the fragments keep the default app name applied at the end of onResume.
        SnackbarManager.show(Snackbar.with(MobileLoginActivity.this).text("Failed to find info for this app."), MobileLoginActivity.this);
      }
    });

    super.onResume();

    // Default branding: the app's own name plus the active PIN or fingerprint label.
    applyAppearance(pinFragment2, getString(R.string.app_name), getString(R.string.active_pin));
    applyAppearance(fingerprintFragment2, getString(R.string.app_name), getString(R.string.active_fingerprint));
  }

  @Override
  protected final void showPinAuthenticator() {
    // Builds and attaches the PIN fragment and keeps it in pinFragment2. The null name leaves the
    // app name to be filled in later.
    PINAuthenticator authenticator = this.createPinAuthenticator();

    MobileLoginPINAuthenticatorFragment fragment = new MobileLoginPINAuthenticatorFragment();
    fragment.setAuthenticator(authenticator);
    fragment.attachTo(MobileLoginActivity.this);

    applyAppearance(fragment, null, getString(R.string.active_pin));

    this.pinFragment2 = fragment;
  }

  @Override
  protected final void showFingerprintAuthenticator() {
    FingerprintAuthenticator authenticator = this.createFingerprintAuthenticator();
    // The fingerprint authenticator is initialized with the application context before its
    // fragment is attached.
    authenticator.initialize(this.getApplicationContext());

    MobileLoginFingerprintAuthenticatorFragment fragment = new MobileLoginFingerprintAuthenticatorFragment();
    fragment.setAuthenticator(authenticator);
    fragment.attachTo(MobileLoginActivity.this);

    applyAppearance(fragment, null, getString(R.string.active_fingerprint));

    this.fingerprintFragment2 = fragment;
  }

  public MobileLoginActivity() {
    // The inherited serviceConnection is set in the constructor so it exists before any bind. On
    // connect it unlocks the data service with the entered pin, then starts the signed account
    // lookup.
    serviceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName className, IBinder service) {
        dataService = (IDataService) service;

        try {
          dataManager = dataService.unlock(pin, getApplicationContext());
          // A null manager ends the flow here with no message; only a thrown exception reaches
          // showError below.
          if (dataManager != null) {
            SignedAPIRequest request = new SignedAPIRequest(accountPath, dataManager);
            request.addSignedParam("app_id", appId);
            request.execute(new JSONCallback() {
              @Override
              public void onFailure(Request request, SignedFormEncodingBuilder postBody, Exception e) {
                String message = e.getLocalizedMessage();
                SnackbarManager.show(Snackbar.with(MobileLoginActivity.this).text(message), MobileLoginActivity.this);
              }

              @Override
              public void onJsonSuccess(JSONObject object) {
                jsonResponse = object;
                // Only a JSON true under "account" takes the login branch. An absent, false or
                // non-boolean value leads to registration.
                if (jsonResponse.has("account") && jsonResponse.optBoolean("account")) {
                  // User has an account with this app
                  String url;
                  try {
                    url = URLEncoder.encode(redirectUrl, "UTF-8");
                  } catch (UnsupportedEncodingException e) {
                    url = redirectUrl;
                    e.printStackTrace();
                    BugSenseHandler.sendException(e);
                  }

                  SignedAPIRequest request = new SignedAPIRequest(mobileLoginPath, dataManager);
                  request.addSignedParam("app_id", appId);
                  // new=0 marks an existing account, while the registration screen sends new=1.
                  request.addSignedParam("new", "0");
                  request.addSignedParam("redirect_url", url);
                  request.execute(new ObjectCallback(MobileLoginContainer.class) {
                    @Override
                    public void onSuccess(Response response, Object result) {
                      MobileLogin login = ((MobileLoginContainer) result).login;
                      login.prepare();

                      MobileLogin.RedirectURLBuilder urlBuilder = new MobileLogin.RedirectURLBuilder(redirectUrl);
                      urlBuilder.addParam("code", login.code);
                      // session_id is added only when the server's login options ask for it.
                      if (login.options.includeSessionId) {
                        urlBuilder.addParam("session_id", login.sessionId);
                      }

                      Uri.Builder uriBuilder = new Uri.Builder();
                      for (Map.Entry<String, String> entry : urlBuilder.params.entrySet()) {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
                      }
                      String loginUrl = uriBuilder.scheme(urlBuilder.baseUri.getScheme())
                          .authority(urlBuilder.baseUri.getAuthority())
                          .path(urlBuilder.baseUri.getPath())
                          .build().toString();

                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl));
                      startActivity(intent);
                    }

                    @Override
                    public void onFailure(Request request, SignedFormEncodingBuilder postBody, Exception e) {
                      String message = e.getLocalizedMessage();
                      SnackbarManager.show(Snackbar.with(MobileLoginActivity.this).text(message), MobileLoginActivity.this);
                    }
                  });

                } else {
                  // New user; create account
                  Intent intent = new Intent(MobileRegistrationActivity.mobileRegistrationAction);
                  intent.setClass(MobileLoginActivity.this, MobileRegistrationActivity.class);
                  // CLEAR_TOP together with NEW_TASK starts registration as a new task and clears
                  // activities stacked above an existing instance of it.
                  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                  // Registration re-parses this string for needed_info_list,
                  // human_readable_info_map and name.
                  intent.putExtra("jsonResponse", jsonResponse.toString());
                  intent.putExtra("appId", appId);
                  intent.putExtra("redirectUrl", redirectUrl);

                  ClefApplication.markLaunching();
                  startActivity(intent);

                  MobileLoginActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
              }
            });
          }
        } catch (Exception ex) {
          // Any exception thrown while unlocking or building the request is reported on the PIN
          // fragment.
          showError(pinFragment2, null, ex);
        }
      }

      @Override
      public void onServiceDisconnected(ComponentName className) {
        Timber.d("Service for secret extraction %s disconnected.", className);
      }
    };
  }

  @Override
  public void onStop() {
    // Unbinds only when a manager was obtained and the service is bound. Clearing both references
    // means the next connection unlocks again.
    if (dataManager != null && serviceBound) {
      unbindService(serviceConnection);
      dataManager = null;
      dataService = null;
    }
    super.onStop();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_mobile_login, menu);
    return true;
  }
}
