// Stand-in for the BugSense crash reporter (com.bugsense.trace), which can't be had here: takes
// the session, the user and the reported exceptions, and logs them instead of sending them.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {
    private static final String TAG = "BugSenseHandler";
    private static String userIdentifier;

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "initAndStartSession for " + context.getPackageName() + " with key " + apiKey);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "setUserIdentifier: " + identifier);
    }

    public static void sendException(Exception exception) {
        Log.w(TAG, "sendException (user " + userIdentifier + ")", exception);
    }
}
