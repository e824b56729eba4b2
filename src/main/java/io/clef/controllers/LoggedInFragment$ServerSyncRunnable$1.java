package io.clef.controllers;

import com.squareup.okhttp.Request;

import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedFormEncodingBuilder;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The server's answer to LoggedInFragment's login-state sync. When the login has ended there
 * (logged out elsewhere, or its time is up) a dialog says so and the login ends here too.
 */
public class LoggedInFragment$ServerSyncRunnable$1 extends JSONCallback {
    final LoggedInFragment.ServerSyncRunnable runnable;

    public LoggedInFragment$ServerSyncRunnable$1(LoggedInFragment.ServerSyncRunnable runnable) {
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
                .setPositiveButton("OK", new LoggedInFragment$ServerSyncRunnable$1$1(this, dialog));
        dialog.show();
        fragment.endSession();
    }

    @Override
    public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
        Timber.i(err, "Could not sync the login state with the server.");
    }
}
