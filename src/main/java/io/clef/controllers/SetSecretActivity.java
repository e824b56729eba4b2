/*
 * Lets the user change their PIN in three entry steps. First they enter the current PIN, then a
 * new one, then the new one again. The activity keeps LockActivity's secretEntry, and gives it two
 * hooks: transition and onStateChanged. transition returns a promise that decides whether a move
 * to the next state is allowed. onStateChanged updates the prompt texts after a move is accepted.
 * Reaching DONE sends the new PIN to the server, updates the cached secret and any fingerprint
 * key, and finishes the activity.
 */
package io.clef.controllers;

import android.os.Bundle;
import android.widget.TextView;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.authenticators.FingerprintAuthenticator;
import io.clef.services.DataManager;
import io.clef.tasks.SignedAPIRequest;
import io.clef.util.SecretEntry;

import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import rx.functions.Action1;

import timber.log.Timber;

public class SetSecretActivity extends LockActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags are set so that the first entry is used for the current PIN, and the
        // confirmation and reconfirmation steps collect the new PIN twice.
        secretEntry.needsConfirmation = true;
        secretEntry.needsReconfirmation = true;
        // setCurrentText changes the switchers without animation, so the first prompt appears at
        // once instead of sliding in.
        headerText.setCurrentText(getString(R.string.set_secret_enter_current_header));
        textDisplay.setCurrentText(getString(R.string.set_secret_enter_current_message));
    }

    @Override
    public final void onStateChanged(SecretEntry.State fromState, final SecretEntry.State toState) {
        // The prompts are chosen by the state being entered, not the one being left.
        if (toState == SecretEntry.State.CONFIRMATION) {
            headerText.setText(getString(R.string.set_secret_choose_new_header));
            textDisplay.setText(getString(R.string.set_secret_choose_new_message));
        } else if (toState == SecretEntry.State.RECONFIRMATION) {
            headerText.setText(getString(R.string.set_secret_confirm_header));
            textDisplay.setText(getString(R.string.set_secret_confirm_message));
        } else if (toState == SecretEntry.State.DONE) {
            // By the time DONE is reached, transition has already checked that the reconfirmed
            // entry matches, so currentBuffer holds the accepted new PIN.
            observeDataManager().subscribe(new Action1<DataManager>() {
                @Override
                public final void call(final DataManager dataManager) {
                    // Done, so set the secret.
                    String secretText = secretEntry.currentBuffer().toString();
                    // The cache is set before the request is sent, and the callback is also handed
                    // secretText.
                    dataManager.cachedSecret = secretText;
                    // The request signs both the new PIN and the current authPassword.
                    new SignedAPIRequest("user/secret/set", dataManager)
                            .addSignedParam("newsecret", secretText)
                            .addSignedParam("secret", dataManager.authPassword)
                            .execute(new DataManager.SetCachedSecretCallback(dataManager, secretText));
                    // The fingerprint key is only re-saved when one already exists. If saving
                    // fails, the key is deleted, so fingerprint unlock is turned off rather than
                    // left tied to the old PIN.
                    if (FingerprintAuthenticator.hasStoredKey(getApplicationContext())) {
                        FingerprintAuthenticator.saveKey(getApplicationContext(), secretText)
                                .done(null)
                                .fail(new FailCallback<Exception>() {
                                    @Override
                                    public final void onFail(Exception rejection) {
                                        // Failed to set the PIN for fingerprint. Disable fingerprint.
                                        Timber.d(rejection, "Failed to set PIN for fingerprint - disabling altogether.");
                                        FingerprintAuthenticator.deleteKey(getApplicationContext());
                                    }
                                });
                    }
                    // Both ways of leaving this screen, finishing here and pressing back, call
                    // markLaunching first.
                    ClefApplication.markLaunching();
                    finish();
                }
            });
        }
        ((TextView) textDisplay.getCurrentView()).setTextColor(getResources().getColor(R.color.txt_grey));
    }

    @Override
    public final Promise<Boolean, Void, Void> transition(SecretEntry.State fromState, final SecretEntry.State toState) {
        // The promise resolves true to let the state change go ahead and false to keep the current
        // state.
        final DeferredObject<Boolean, Void, Void> deferred = new DeferredObject<>();
        if (toState == SecretEntry.State.CONFIRMATION) {
            // Make sure that this is a valid pin.
            final String pin = secretEntry.currentBuffer().toString();
            // Here the promise is resolved later, once the data manager is emitted, so the caller
            // receives it while it is still pending.
            observeDataManager().subscribe(new Action1<DataManager>() {
                @Override
                public final void call(DataManager dataManager) {
                    // What the user typed is checked against the current PIN before they may
                    // choose a new one.
                    if (dataManager.attemptUnlock(pin)) {
                        deferred.resolve(true);
                    } else {
                        textDisplay.setText(getString(R.string.set_secret_wrong_current_pin));
                        // Clear the entered pin and notify the listener.
                        SecretEntry entry = secretEntry;
                        StringBuilder buffer = entry.currentBuffer();
                        // The wrong entry is cleared and the delegate is told, so the on-screen
                        // PIN display empties too.
                        buffer.setLength(0);
                        entry.delegate.onBufferChanged(buffer.toString());
                        ((TextView) textDisplay.getCurrentView()).setTextColor(getResources().getColor(R.color.red_material));
                        deferred.resolve(false);
                    }
                }
            });
        } else if (toState == SecretEntry.State.RECONFIRMATION){
            // Reconfirmation is always allowed; the comparison of the two new entries is made when
            // moving to DONE.
            deferred.resolve(true);

        } else if (toState == SecretEntry.State.DONE) {
            // The result both resolves the promise and decides whether the entry is reset below.
            boolean match = secretEntry.matchesState(fromState);
            deferred.resolve(match);
            // On a mismatch the state is set back by hand to CONFIRMATION, with both new-PIN
            // buffers cleared. The animations are first set to slide from the left so the reset
            // prompt moves backwards. Afterwards they are set to slide_to_right and fade_out for
            // the steps that follow.
            if (!match) {
                // Reconfirmation didn't match. Reset to CONFIRMATION state.
                headerText.setInAnimation(this, R.anim.anim_slide_in_from_left);
                headerText.setOutAnimation(this, R.anim.anim_slide_out_to_left);
                textDisplay.setInAnimation(this, R.anim.anim_slide_in_from_left);
                textDisplay.setOutAnimation(this, R.anim.anim_slide_out_to_left);
                SecretEntry entry = secretEntry;
                entry.state = SecretEntry.State.CONFIRMATION;
                entry.fromState = SecretEntry.State.INITIAL;
                entry.confirmText.setLength(0);
                entry.reconfirmText.setLength(0);
                entry.delegate.onBufferChanged(entry.currentBuffer().toString());
                headerText.setText(getString(R.string.set_secret_choose_new_header));
                textDisplay.setText(getString(R.string.set_secret_pins_did_not_match));
                ((TextView) textDisplay.getCurrentView()).setTextColor(getResources().getColor(R.color.red_material));
                headerText.setInAnimation(this, R.anim.slide_to_right);
                headerText.setOutAnimation(this, R.anim.fade_out);
                textDisplay.setInAnimation(this, R.anim.slide_to_right);
                textDisplay.setOutAnimation(this, R.anim.fade_out);
            }
        }
        return deferred;
    }

    /**
     * Back also calls markLaunching, the same as the DONE path.
     */
    @Override
    public void onBackPressed() {
        ClefApplication.markLaunching();
        super.onBackPressed();
    }
}
