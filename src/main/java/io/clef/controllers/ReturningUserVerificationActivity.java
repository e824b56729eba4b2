/*
 * Confirms a returning, unregistered user's PIN to finish reactivating the device. onCreate stops
 * at once for a registered user. Otherwise it loads the stored activation, reads the temporary
 * secret, sets the inherited entry widget to take one entry, and broadcasts CLEAR_TASKS before
 * registering its own receiver. Every resume starts an SNTP time sync that writes syncedTime. Each
 * state change of the entry shows a progress dialog and submits the buffered entry through the
 * data manager: on success it changes the password, activates the device and finishes, and on
 * rejection or failure it resets the entry and shows a dialog.
 */
package io.clef.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;

import io.clef.R;
import io.clef.models.DeviceActivation;
import io.clef.singletons.User;
import io.clef.tasks.CallbackAsyncTask;
import io.clef.tasks.SNTPSynchronizationTask;
import io.clef.util.SecretEntry;

import java.util.HashMap;
import java.util.Map;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

public class ReturningUserVerificationActivity extends LockActivity {
    /**
     * Created in onCreate and shown only while a submission is pending; the success, rejection and
     * failure paths of onStateChanged each dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Looked up in onCreate with the argument "secret"; after submit resolves, its success flag
     * chooses between activation and retry.
     */
    DeviceActivation deviceActivation;
    /**
     * Latest time delivered by the SNTP task started in onResume; stays 0 until the first result
     * arrives.
     */
    private long syncedTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A registered user has nothing to confirm here.
        if (User.isRegistered(this)) {
            // The return is needed because finish does not end onCreate; without it the activation
            // lookup, dialog setup and broadcast would still run.
            this.finish();
            return;
        }
        deviceActivation = DeviceActivation.findStored("secret");
        progressDialog = new ProgressDialog(this);
        secret = User.getTemporarySecret(this.getApplicationContext());
        // Set before reset so that the cleared entry starts without the confirmation step.
        secretEntry.needsConfirmation = false;
        headerText.setCurrentText(getString(R.string.passwordEntered));
        textDisplay.setCurrentText(getString(R.string.enter_pin));
        secretEntry.reset();
        // Sent before registerClearTasksReceiver runs; LocalBroadcastManager matches receivers
        // when the broadcast is sent, so a receiver registered afterwards does not get this one.
        Intent clearIntent = new Intent();
        clearIntent.setAction("CLEAR_TASKS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(clearIntent);
        registerClearTasksReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        analytics.track("view_reactivation_confirm_pin_screen", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task starts on every resume, so the time is synced again each time the screen
        // returns; the listener casts its result to Long and returns null.
        CallbackAsyncTask task = new SNTPSynchronizationTask();
        task.listener = time -> {
            syncedTime = (Long) time;
            return null;
        };
        task.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Only the positive button has a handler, which finishes with a fade; the negative button
        // has none, so the user stays on this screen.
        new MaterialDialog.Builder(this)
                .title("Start over?")
                .content("Are you sure you want to start the reactivation process over? You'll need to re-confirm your email.")
                .positiveText("Start over")
                .negativeText("Stay here")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public final void onPositive(MaterialDialog dialog) {
                        ReturningUserVerificationActivity.this.finish();
                        ReturningUserVerificationActivity.this.overridePendingTransition(R.animator.fade_in, R.animator.fade_out);
                    }
                })
                .show();
    }

    // Every state transition is accepted.
    @Override
    public final Promise<Boolean, Void, Void> transition(SecretEntry.State fromState, SecretEntry.State toState) {
        // Resolved before it is returned, so any done callback a caller attaches runs at once with
        // true.
        DeferredObject<Boolean, Void, Void> deferredObject = new DeferredObject<>();
        deferredObject.resolve(true);
        return deferredObject;
    }

    @Override
    public final void onStateChanged(SecretEntry.State fromState, SecretEntry.State toState) {
        // Neither fromState nor toState is read: every change shows the dialog and submits the
        // current buffer.
        progressDialog.setTitle(getString(R.string.verifying_pin));
        progressDialog.setMessage(getString(R.string.verifying_pin_progress));
        progressDialog.show();
        // Nothing is submitted until observeDataManager emits; the submission and both of its
        // outcomes run inside that subscription.
        observeDataManager().subscribe(dataManager -> {
            Map<String, String> parameters = new HashMap<>();
            // The buffer is read again for changePassword on success, so it must not be reset
            // before submit resolves.
            parameters.put("secret", secretEntry.currentBuffer().toString());
            deviceActivation.submit(dataManager, parameters).then((DoneCallback) response -> {
                // A resolved submit is not enough; the activation's success flag decides whether
                // to activate or clear the entry for another try.
                if (deviceActivation.success) {
                    // Order on success: change the password, activate the device, dismiss the
                    // dialog, then finish.
                    dataManager.changePassword(secretEntry.currentBuffer().toString());
                    deviceActivation.activate(ReturningUserVerificationActivity.this);
                    progressDialog.dismiss();
                    ReturningUserVerificationActivity.this.finish();
                } else {
                    // Taken without error but not activated: the entry is cleared for another try.
                    progressDialog.dismiss();
                    secretEntry.reset();
                    new MaterialDialog.Builder(ReturningUserVerificationActivity.this)
                            .title(getString(R.string.oops))
                            .content(getString(R.string.string_error_title))
                            .neutralText(getString(R.string.try_again))
                            .show();
                }
            }).fail(it -> {
                // The failure value is cast to Exception; its localized message is both shown in
                // the dialog and logged at verbose level.
                Exception e = (Exception) it;
                progressDialog.dismiss();
                secretEntry.reset();
                new MaterialDialog.Builder(ReturningUserVerificationActivity.this)
                        .title(getString(R.string.oops))
                        .content(e.getLocalizedMessage())
                        .neutralText(getString(R.string.try_again))
                        .show();
                Timber.v(e.getLocalizedMessage());
            });
        });
    }

}
