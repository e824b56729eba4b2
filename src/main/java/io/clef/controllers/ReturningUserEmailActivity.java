/*
 * Drives reactivation of a returning user from an email address. onStart clears the saved email,
 * secret and activation rows and prefills the field, and the button is enabled only while the text
 * passes the email check. A tap shows a spinner and runs GenerateKeysTask, whose onKeysGenerated
 * callback starts and binds DataService. Once connected, the activity makes a temporary secret and
 * initializes a DataManager with it and the keys. It then stores the clock offset found in
 * onResume and sends a signed devices request: success opens the waiting screen, failure shows an
 * error.
 */
package io.clef.controllers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.models.Device;
import io.clef.models.DeviceActivation;
import io.clef.models.DeviceContainer;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.services.IDataService;
import io.clef.singletons.User;
import io.clef.tasks.CallbackAsyncTask;
import io.clef.tasks.GenerateKeysTask;
import io.clef.tasks.SNTPSynchronizationTask;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.ObjectCallback;
import io.clef.util.Utils;

import java.security.SecureRandom;

import rx.functions.Func1;

public class ReturningUserEmailActivity extends TrackedActivity implements GenerateKeysTask.GenerateKeysHandler {
    /**
     * True only between onServiceConnected and onStop, a disconnect or the next binding, so only a
     * live binding is unbound.
     */
    private boolean serviceBound = false;
    /**
     * Clock offset reported by the SNTP task started in onResume. It stays 0 if that task has not
     * answered before the service connects, and that value is then saved as "offset".
     */
    private long timeOffset = 0;

    EditText emailField;

    Button activateDeviceButton;

    /**
     * Keys from GenerateKeysTask, held until onServiceConnected passes them to the data service.
     */
    private String[] keys;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A registered user has nothing to reactivate here.
        if (User.isRegistered(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_returning_user_email);
        ButterKnife.inject(this);

        // The inherited receiver is unregistered before it is registered again with only the
        // "REGISTERED" action, so it does not end up registered twice.
        unregisterClearTasksReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("REGISTERED");
        LocalBroadcastManager.getInstance(this).registerReceiver(clearTasksReceiver, filter);
    }

    @Override
    public void onStart() {
        super.onStart();

        analytics.track("view_reactivation_email_entry_screen", null);

        // A saved email is moved into the field and cleared from storage together with the
        // temporary secret, so a new attempt starts without them.
        String email = User.getEmail(getApplicationContext());
        if (email != null) {
            User.setEmail(getApplicationContext(), null);
            User.setTemporarySecret(getApplicationContext(), null);
            emailField.setText(email);
        }

        // Activation rows from a previous attempt are removed; this is skipped when the activity
        // is already finishing.
        if (!isFinishing()) {
            Delete.table(DeviceActivation.class);
        }

        // The button is disabled first and then recomputed below from the field, so it ends up
        // enabled only when a prefilled email passes the check.
        activateDeviceButton.setEnabled(false);

        emailField.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        updateButtonState(emailField.getEditableText());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a fresh time sync, and its callback overwrites timeOffset.
        CallbackAsyncTask syncTask = new SNTPSynchronizationTask();
        syncTask.listener = new Func1<Long, Object>() {
            @Override
            public Object call(Long newOffset) {
                timeOffset = newOffset;
                return null;
            }
        };
        syncTask.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_in, R.anim.back_out);
    }

    public final void updateButtonState(Editable editable) {
        activateDeviceButton.setEnabled(Utils.isValidEmail(editable.toString()));
    }

    MaterialDialog progressDialog;

    protected void onActivateDeviceButtonTap() {
        analytics.track("tap_reactivation_email_entry_button", null);

        // toggle the soft keyboard
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // The button stays disabled until the request in onServiceConnected succeeds or fails,
        // which keeps repeated taps from starting a second key generation.
        activateDeviceButton.setEnabled(false);
        progressDialog = new MaterialDialog.Builder(this)
                .content(this.getString(R.string.string_progress_crypto))
                .progress(true, 0)
                .show();

        // The task reports back to this activity through onKeysGenerated.
        new GenerateKeysTask(this).execute();
    }

    @Override
    public final void onKeysGenerated(String[] keys) {
        this.keys = keys;

        Intent serviceIntent = new Intent("io.clef.GET_DATA");
        serviceIntent.setClass(this, DataService.class);
        // bindService below passes flags 0, without BIND_AUTO_CREATE, so it only connects to a
        // service that is already running; startService is what brings DataService up.
        startService(serviceIntent);
        // A binding left from an earlier attempt is dropped first: binding the same connection
        // again would bring no new onServiceConnected, and so no request.
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
        bindService(serviceIntent, serviceConnection, 0);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public IDataService dataService;

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;
            dataService = (IDataService) service;

            // create a random temporary secret
            SecureRandom random = new SecureRandom();
            // 64 random bytes encode to 86 URL-safe characters with no padding or line breaks. The
            // token is saved as the temporary secret before it is used to initialize the data
            // manager.
            byte[] tokenBytes = new byte[64];
            random.nextBytes(tokenBytes);
            final String token = Base64.encodeToString(tokenBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE);
            User.setTemporarySecret(getApplicationContext(), token);
            final DataManager manager = dataService.initialize(token, keys, getApplicationContext());
            // The manager is kept on the application instance as well as being used below.
            ClefApplication.getInstance().dataManager = manager;

            // The offset is saved as a string under "offset"; for example, an offset of -350 is
            // stored as "-350".
            manager.storeSecureValue(String.valueOf(timeOffset), "offset");

            SignedAPIRequest request = new SignedAPIRequest("devices", manager);
            // The request is signed with the public key and carries the email, the device name,
            // "Android" and the SDK level as a decimal string, such as "21".
            request.usePublicKey = true;
            request.addSignedParam("email", emailField.getText().toString())
                    .addSignedParam("device_information", Build.DEVICE)
                    .addSignedParam("device_os", "Android")
                    .addSignedParam("device_version", Integer.toString(Build.VERSION.SDK_INT))
                    .execute(new ObjectCallback(DeviceContainer.class) {
                        @Override
                        public final void onSuccess(Response response, Object parsed) {
                            // The email is saved only after the server has accepted it, and the
                            // device id is saved through the manager.
                            Device device = ((DeviceContainer) parsed).device;
                            String email = emailField.getText().toString();
                            User.setEmail(getApplicationContext(), email);
                            User.setDeviceId(manager, device.id);

                            // dismiss progress spinner and segue
                            if (progressDialog != null) progressDialog.dismiss();
                            activateDeviceButton.setEnabled(true);

                            // Each returned activation is refreshed before the email activation is
                            // picked out, and its id is passed to the waiting screen together with
                            // the email.
                            for (DeviceActivation activation : device.activations) {
                                activation.refresh();
                            }
                            DeviceActivation activation = DeviceActivation.findByType(device.activations, "email");
                            Intent intent = new Intent(ReturningUserEmailActivity.this, ReturningUserEmailWaitingActivity.class);

                            intent.putExtra("email", email);
                            intent.putExtra("deviceActivationID", activation.id);
                            startActivity(intent);
                            overridePendingTransition(R.anim.forward_in, R.anim.forward_out);
                        }

                        @Override
                        public final void onFailure(Request request, SignedFormEncodingBuilder builder, Exception exception) {
                            // dismiss progress spinner and show error dialog
                            activateDeviceButton.setEnabled(true);
                            if (progressDialog != null) progressDialog.dismiss();
                            // The error dialog shows the exception's localized message, and the
                            // button is enabled again so that a new tap can start another attempt.
                            new MaterialDialog.Builder(ReturningUserEmailActivity.this)
                                    .title(getString(R.string.string_error_title))
                                    .content(exception.getLocalizedMessage())
                                    .positiveText(getString(R.string.string_ok_button))
                                    .show();
                        }
                    });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the flag keeps onStop and onKeysGenerated from unbinding a connection that
            // is already gone.
            serviceBound = false;
        }
    };
}
