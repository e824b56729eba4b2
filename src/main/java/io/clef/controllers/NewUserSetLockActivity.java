/*
 * Runs the new user's PIN setup and device registration. The PIN is entered twice. transition
 * refuses a confirmation that does not match and starts over, and reaching DONE runs
 * GenerateKeysTask behind a progress dialog. onKeysGenerated starts and binds DataService.
 * onServiceConnected builds the DataManager from the PIN and keys, stores the clock offset from
 * the SNTP task started in onCreate, and calls registerWhenReady. That method waits for the
 * Mixpanel distinct id and sends a signed user/register request, whose RegisterCallback stores the
 * returned ids and opens the tab host.
 */
package io.clef.controllers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.segment.analytics.Analytics;
import com.squareup.okhttp.Request;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.services.IDataService;
import io.clef.singletons.User;
import io.clef.tasks.CallbackAsyncTask;
import io.clef.tasks.GenerateKeysTask;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SNTPSynchronizationTask;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.Cleflytics;
import io.clef.util.SecretEntry;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import rx.functions.Func1;

/**
 * Lock The Clef User
 *
 * Responsible for the following:
 * - Accepting a PIN and confirmation, and registering the user
 */
public class NewUserSetLockActivity extends LockActivity implements
        GenerateKeysTask.GenerateKeysHandler {

    /**
     * Boxed, and null until the first connection. onStop reads it only after finding dataManager
     * set, which happens in the same callback that sets this to true.
     */
    private Boolean serviceBound;
    private static String REGISTER_PATH = "user/register";
    public IDataService dataService;
    private String[] keys;
    MaterialDialog progressDialog;
    DataManager dataManager;
    /**
     * Stays 0 if the SNTP task has not reported by the time the service connects, and 0 is then
     * the value stored.
     */
    private long timeOffset = 0;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public IDataService service;

        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            serviceBound = true;
            // The service's binder must implement IDataService, or this cast throws
            // ClassCastException.
            service = (IDataService) binder;
            // The data manager is built from the PIN currently entered and the keys from key
            // generation, then shared through the application before registering.
            dataManager = service.initialize(
                    secretEntry.currentBuffer().toString(),
                    keys,
                    getApplicationContext()
            );
            dataManager.storeSecureValue(String.valueOf(timeOffset), "offset");
            ClefApplication.getInstance().dataManager = dataManager;
            registerWhenReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName component) {
            serviceBound = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measurement runs in the background while the PIN is typed. The listener only records the
        // result, which must be a Long for the cast to succeed.
        CallbackAsyncTask task = new SNTPSynchronizationTask();
        task.listener = new Func1() {
            @Override
            public Object call(Object offset) {
                timeOffset = (Long) offset;
                return null;
            }
        };
        task.start();

        headerText.setCurrentText(getString(R.string.message_choose_a_pin));
        textDisplay.setCurrentText(getString(R.string.message_enter_pin_again));
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.track("view_signup_pin_entry_screen", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbinds only after a connection has produced a DataManager. Clearing both fields makes
        // the next onKeysGenerated bind again.
        if (dataManager != null && serviceBound) {
            unbindService(serviceConnection);
            dataManager = null;
            serviceBound = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_in_from_left,
                R.anim.anim_slide_out_to_left);
    }

    /**
     * Registration waits until the Mixpanel integration is ready. DistinctIdCallback resolves the
     * deferred with the distinct id, and only then is the request built.
     */
    private void registerWhenReady() {
        Cleflytics analytics = this.analytics;
        DeferredObject deferred = new DeferredObject();

        Analytics.with(analytics.context).onIntegrationReady(
                Analytics.BundledIntegration.MIXPANEL,
                new Cleflytics.DistinctIdCallback(analytics, deferred));

        deferred.done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                // The deferred must be resolved with a String, or this cast throws.
                String distinctId = (String) result;
                getSharedPreferences("general", Context.MODE_PRIVATE);

                SignedAPIRequest request = new SignedAPIRequest(REGISTER_PATH, dataManager);
                // The secret is the PIN read again from secretEntry's current buffer, as
                // onServiceConnected did when it built the data manager.
                request.usePublicKey = true;
                request.addSignedParam("secret", secretEntry.currentBuffer().toString())
                       .addSignedParam("mixpanel_distinct_id", distinctId)
                       .addSignedParam("device_information", Build.DEVICE)
                       .addSignedParam("device_os", "Android")
                       .addSignedParam("device_version", Integer.toString(Build.VERSION.SDK_INT));

                String email = User.INSTANCE.getEmail(getApplicationContext());
                // The email is the one NewUserActivity saved after its registered check. When none
                // is stored, the parameter is left out.
                if (email != null) {
                    request.addSignedParam("email", email);
                }
                request.execute(new RegisterCallback(NewUserSetLockActivity.this));
            }
        });
    }

    @Override
    public final void onKeysGenerated(String[] keys) {
        this.keys = keys;
        if (dataManager == null && dataService == null) {
            Intent intent = new Intent("io.clef.GET_DATA");
            intent.setClass(this, DataService.class);
            NewUserSetLockActivity.this.startService(intent);
            NewUserSetLockActivity.this.bindService(intent, serviceConnection, 0);
        } else {
            registerWhenReady();
        }
    }

    @Override
    public final Promise<Boolean, Void, Void> transition(SecretEntry.State from, SecretEntry.State to) {
        DeferredObject<Boolean, Void, Void> deferred = new DeferredObject<Boolean, Void, Void>();
        if (to == SecretEntry.State.DONE && !secretEntry.matchesState(from)) {
            secretEntry.reset();
            headerText.setInAnimation(this, R.anim.anim_slide_in_from_left);
            headerText.setOutAnimation(this, R.anim.anim_slide_out_to_left);
            headerText.setText(getString(R.string.message_choose_a_pin));
            textDisplay.setInAnimation(this, R.anim.anim_slide_in_from_left);
            textDisplay.setOutAnimation(this, R.anim.anim_slide_out_to_left);
            textDisplay.setText(getString(R.string.message_pins_did_not_match));
            ((TextView) textDisplay.getCurrentView()).setTextColor(
                    getResources().getColor(R.color.red_material));
            // Restores the slide_to_right and fade_out animations after the mismatch text is set,
            // so later text changes no longer slide in from the left.
            headerText.setInAnimation(this, R.anim.slide_to_right);
            headerText.setOutAnimation(this, R.anim.fade_out);
            textDisplay.setInAnimation(this, R.anim.slide_to_right);
            textDisplay.setOutAnimation(this, R.anim.fade_out);
            deferred.resolve(false);
        } else {
            deferred.resolve(true);
        }
        return deferred;
    }

    @Override
    public final void onStateChanged(SecretEntry.State from, SecretEntry.State to) {
        // CONFIRMATION asks for the PIN again. DONE opens an indeterminate progress dialog, which
        // RegisterCallback dismisses, and starts key generation.
        if (to == SecretEntry.State.CONFIRMATION) {
            analytics.track("view_signup_pin_confirm_screen", null);
            headerText.setText(getString(R.string.message_confirm_pin));
            textDisplay.setText(getString(R.string.message_enter_your_pin_one_more_time));
        } else if (to == SecretEntry.State.DONE) {
            progressDialog = new MaterialDialog.Builder(NewUserSetLockActivity.this)
                    .title(getString(R.string.generating_keys))
                    .content(getString(R.string.generating_keys_description))
                    .progress(true, 0)
                    .show();
            new GenerateKeysTask(this).execute();
        }
    }

    /**
     * Holds the activity explicitly and uses its progressDialog and dataManager. Both are set
     * before registerWhenReady sends the request.
     */
    static class RegisterCallback extends JSONCallback {
        final NewUserSetLockActivity activity;

        RegisterCallback(NewUserSetLockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
            activity.progressDialog.dismiss();
            // Resetting the entry sends the user back to choosing a PIN. The exception's localized
            // message is shown as is.
            activity.secretEntry.reset();
            String message = exception.getLocalizedMessage();
            SnackbarManager.show(Snackbar.with(activity).text(message), activity);
        }

        @Override
        public void onJsonSuccess(JSONObject response) {
            activity.progressDialog.dismiss();
            // optString yields an empty string for a missing user_id or device_id, and that empty
            // value is what gets stored.
            User.INSTANCE.completeRegistration(activity.context);
            String uuid = response.optString("user_id");
            activity.dataManager.storeSecureValue(uuid, "uuid");
            String deviceID = response.optString("device_id");
            activity.dataManager.storeSecureValue(deviceID, "deviceID");
            // The analytics helper gets the DataManager first, then identifies the user by the
            // returned user id.
            activity.analytics.setDataManager(activity.dataManager);
            activity.analytics.identify(uuid);
            Intent intent = new Intent("io.clef.TAB_HOST");
            intent.setClass(activity, TabHostFragmentActivity.class);
            ClefApplication.markLaunching();
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_to_right, R.anim.fade_out);
        }
    }
}
