// Stand-in for the Mixpanel client (com.mixpanel.android.mpmetrics), which can't be had here: one
// client per project token, with the anonymous distinct id Mixpanel gives this installation (a
// random id made on first use and kept in the app's preferences). Sends nothing; logs instead.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {
    private static final String TAG = "MixpanelAPI";
    private static final String PREFERENCES = "com.mixpanel.android.mpmetrics.MixpanelAPI";
    private static final Map<String, MixpanelAPI> instances = new HashMap<>();

    private final Context context;
    private final String token;

    private MixpanelAPI(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static MixpanelAPI getInstance(Context context, String token) {
        synchronized (instances) {
            MixpanelAPI instance = instances.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(context.getApplicationContext(), token);
                instances.put(token, instance);
                Log.i(TAG, "getInstance: client for project token " + token);
            }
            return instance;
        }
    }

    /** The id Mixpanel files this installation's events under. */
    public String getDistinctId() {
        synchronized (MixpanelAPI.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String id = preferences.getString("distinct_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("distinct_id", id).commit();
            }
            Log.i(TAG, "getDistinctId (token " + token + "): " + id);
            return id;
        }
    }
}
