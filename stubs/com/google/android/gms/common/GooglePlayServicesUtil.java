// Stand-in for Google Play Services (com.google.android.gms.common), which can't be had here:
// answers as an installed, up-to-date Play Services would, and logs what it is asked.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

public final class GooglePlayServicesUtil {
    private static final String TAG = "GooglePlayServicesUtil";
    // Play Services' codes for "missing", "needs an update", "disabled" and "invalid".
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    private static final int SERVICE_DISABLED = 3;
    private static final int SERVICE_INVALID = 9;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        Log.i(TAG, "isGooglePlayServicesAvailable(" + context.getPackageName() + "): SUCCESS");
        return ConnectionResult.SUCCESS;
    }

    /** True for the errors the user can fix by installing, updating or enabling Play Services. */
    public static boolean isUserRecoverableError(int errorCode) {
        Log.i(TAG, "isUserRecoverableError(" + errorCode + ")");
        return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == SERVICE_DISABLED || errorCode == SERVICE_INVALID;
    }

    /** A dialog telling the user what is wrong with Play Services. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        Log.i(TAG, "getErrorDialog(" + errorCode + ", requestCode " + requestCode + ")");
        String message;
        switch (errorCode) {
            case SERVICE_MISSING:
                message = "This app needs Google Play services, which is missing from your phone.";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                message = "This app needs an update of Google Play services.";
                break;
            case SERVICE_DISABLED:
                message = "This app needs Google Play services, which is disabled.";
                break;
            default:
                message = "Google Play services is not working on this phone (error " + errorCode + ").";
                break;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
