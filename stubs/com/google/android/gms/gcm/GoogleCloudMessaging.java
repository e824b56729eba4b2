// Stand-in for Google Cloud Messaging (com.google.android.gms.gcm), which can't be had here:
// registration answers as the service would, with a registration id for the sender and this app
// instance, and logs what it is given. No push message ever arrives.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static final String TAG = "GoogleCloudMessaging";
    /** Stands for this app instance; a new process is a new instance. */
    private static final String INSTANCE_ID = UUID.randomUUID().toString();
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context);
        }
        return instance;
    }

    /** The registration id of this app instance for the given senders. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String senders = String.join(",", senderIds);
        String registrationId = UUID.nameUUIDFromBytes(
                (context.getPackageName() + "/" + INSTANCE_ID + "/" + senders).getBytes("UTF-8")).toString();
        Log.i(TAG, "register(" + senders + ") for " + context.getPackageName() + ": " + registrationId);
        return registrationId;
    }
}
