package io.clef.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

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
}
