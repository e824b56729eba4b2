package io.clef.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Push registration with Google Cloud Messaging for one sender id. The registration id is kept,
 * with the app version it was made for, in the preferences getGCMPreferences returns.
 */
public class GCMClientManager {
    static final String TAG = "GCMClientManager";
    static final String PROPERTY_REG_ID = "registration_id";
    static final String PROPERTY_APP_VERSION = "appVersion";

    public Activity activity;
    public String registrationId;
    String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    /**
     * The installed app's versionCode.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Told the registration id once one is known.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onRegistered(String registrationId);

        public void onFailure(String message) {
            Log.e(TAG, message);
        }
    }

    /**
     * Registers with GCM off the main thread, keeps the new id with the current app version, then
     * hands the id to the manager and the handler on the main thread.
     */
    public static class RegistrationTask extends AsyncTask<Void, Void, String> {
        final GCMClientManager manager;
        final GCMClientManager.RegistrationCompletedHandler handler;
        private String failure;

        public RegistrationTask(GCMClientManager manager, GCMClientManager.RegistrationCompletedHandler handler) {
            this.manager = manager;
            this.handler = handler;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String registrationId = GoogleCloudMessaging.getInstance(manager.activity).register(manager.senderId);
                int appVersion = GCMClientManager.getAppVersion(manager.activity);
                Log.i(GCMClientManager.TAG, "Saving regId on app version " + appVersion);
                SharedPreferences.Editor editor = manager.getGCMPreferences(manager.activity).edit();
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
                handler.onFailure(failure);
                return;
            }
            manager.registrationId = registrationId;
            handler.onRegistered(registrationId);
        }
    }
}
