/*
 * Waits for the user to confirm a reactivation email. onCreate fills in the saved email, prepares
 * the progress dialog used by the resend handler, loads the stored email activation and the
 * temporary secret, and creates a poller on the default event bus. The poller runs only between
 * onResume and onPause. Each event it posts leads to a status check, and once the activation
 * reports activated, the poller stops and the activation completes.
 */
package io.clef.controllers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.models.DeviceActivation;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.util.Poller;

import org.jdeferred.DoneCallback;

import rx.functions.Action1;

/**
 * This Activity prompts the device's user to check their email to confirm the activation.
 *
 * User may:
 *  - return to the email entry screen
 *  - resend the verification email
 */
public class ReturningUserEmailWaitingActivity extends DataManagerContainerActivity {
    EditText emailField;
    ProgressWheel spinner;
    Button changeEmailButton;
    Button resendEmailButton;

    DeviceActivation deviceActivation;
    Poller poller;
    MaterialDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (User.isRegistered(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_returning_user_email_waiting);
        findViewById(android.R.id.content).setVisibility(View.VISIBLE);
        ButterKnife.inject(this);

        String email = User.getEmail(getApplicationContext());
        if (email != null) {
            emailField.setText(email);
        }

        // The dialog is built here but not shown; the resend button handler shows and hides this
        // single dialog.
        progressDialog = new MaterialDialog.Builder(this)
                .content(this.getString(R.string.string_progress_crypto))
                .progress(true, 0)
                .build();

        deviceActivation = DeviceActivation.findStored("email");
        // The temporary secret saved by the email screen is read into an inherited field.
        secret = User.getTemporarySecret(getApplicationContext());

        poller = new Poller(EventBus.getDefault());
        poller.timeout = -1;
    }

    @Override
    public void onStart() {
        super.onStart();

        analytics.track("view_reactivation_confirm_email_screen", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        poller.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        poller.stop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.back_in, R.anim.back_out);
    }

    /**
     * For each poll event, the activity waits for a DataManager and then checks the stored
     * activation; polling stops only once it reports activated.
     */
    public void onEvent(Poller.Event event) {
        observeDataManager().subscribe(new Action1<DataManager>() {
            @Override
            public void call(final DataManager manager) {
                deviceActivation.checkStatus(manager).then(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        if (deviceActivation.activated) {
                            poller.stop();
                            deviceActivation.complete(ReturningUserEmailWaitingActivity.this);
                        }
                    }
                });
            }
        });
    }

    public final void onChangeEmailTapped() {
        analytics.track("tap_change_email_button", null);
        // Finishing returns to the email entry screen, whose onStart clears the stored email and
        // activation rows.
        finish();
    }

}
