package io.clef.util;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers with GCM off the main thread, keeps the new id with the current app version, then
 * hands the id to the manager and the handler on the main thread.
 */
public class GCMClientManager$1 extends AsyncTask<Void, Void, String> {
    final GCMClientManager this$0;
    final GCMClientManager.RegistrationCompletedHandler val$handler;
    private String failure;

    public GCMClientManager$1(GCMClientManager manager, GCMClientManager.RegistrationCompletedHandler handler) {
        this.this$0 = manager;
        this.val$handler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String registrationId = GoogleCloudMessaging.getInstance(this$0.activity).register(this$0.senderId);
            int appVersion = GCMClientManager.getAppVersion(this$0.activity);
            Log.i(GCMClientManager.TAG, "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = this$0.getGCMPreferences(this$0.activity).edit();
            editor.putString(GCMClientManager.PROPERTY_REG_ID, registrationId);
            editor.putInt(GCMClientManager.PROPERTY_APP_VERSION, appVersion);
            editor.commit();
            return registrationId;
        } catch (IOException e) {
            failure = "Error: " + e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String registrationId) {
        if (registrationId == null) {
            val$handler.onFailure(failure);
            return;
        }
        this$0.registrationId = registrationId;
        val$handler.onRegistered(registrationId);
    }
}
