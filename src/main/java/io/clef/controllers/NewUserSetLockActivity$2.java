package io.clef.controllers;

import android.content.Intent;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.squareup.okhttp.Request;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.json.JSONObject;

/**
 * Handles the response of the register request sent from registerWhenReady.
 */
class NewUserSetLockActivity$2 extends JSONCallback {
    final NewUserSetLockActivity activity;

    NewUserSetLockActivity$2(NewUserSetLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
        activity.progressDialog.dismiss();
        // Clears the entered PIN so the user enters it again from the start.
        activity.secretEntry.reset();
        String message = exception.getLocalizedMessage();
        SnackbarManager.show(Snackbar.with(activity).text(message), activity);
    }

    @Override
    public void onJsonSuccess(JSONObject response) {
        activity.progressDialog.dismiss();
        // Registration is marked complete before the ids are stored. A missing user_id or
        // device_id is stored as an empty string.
        User.INSTANCE.completeRegistration(activity.context);
        String uuid = response.optString("user_id");
        activity.dataManager.storeSecureValue(uuid, "uuid");
        String deviceID = response.optString("device_id");
        activity.dataManager.storeSecureValue(deviceID, "deviceID");
        activity.analytics.setDataManager(activity.dataManager);
        activity.analytics.identify(uuid);
        Intent intent = new Intent("io.clef.TAB_HOST");
        intent.setClass(activity, TabHostFragmentActivity.class);
        ClefApplication.markLaunching();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_to_right, R.anim.fade_out);
    }
}
