// Stand-in for Segment's analytics client (com.segment.analytics), which can't be had here: one
// client per process that takes identify/track calls and flushes, logging each instead of
// sending it, and hands out its bundled Mixpanel integration (a MixpanelAPI client) when asked.
package com.segment.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class Analytics {
    private static final String TAG = "Analytics";
    /**
     * The Mixpanel project token Segment would take from its project settings; there is no
     * settings service here, so the integration's client gets this fixed name.
     */
    private static final String MIXPANEL_INTEGRATION_TOKEN = "segment-mixpanel";
    private static Analytics singleton;

    private final Context context;

    /** Integrations bundled into the client, which the app can reach once they are ready. */
    public enum BundledIntegration {
        MIXPANEL
    }

    /** Receives an integration's own client once it is ready. */
    public interface Callback<T> {
        void onReady(T instance);
    }

    private Analytics(Context context) {
        this.context = context;
    }

    public static synchronized Analytics with(Context context) {
        if (singleton == null) {
            singleton = new Analytics(context.getApplicationContext());
        }
        return singleton;
    }

    public void identify(String userId) {
        Log.i(TAG, "identify: " + userId);
    }

    public void track(String event, Properties properties) {
        Log.i(TAG, "track: " + event + " " + properties);
    }

    public void flush() {
        Log.i(TAG, "flush");
    }

    /** Calls back on the main thread with the integration's client (a MixpanelAPI for MIXPANEL). */
    @SuppressWarnings("unchecked")
    public void onIntegrationReady(final BundledIntegration integration, final Callback callback) {
        Log.i(TAG, "onIntegrationReady: " + integration);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object instance = null;
                switch (integration) {
                    case MIXPANEL:
                        instance = MixpanelAPI.getInstance(context, MIXPANEL_INTEGRATION_TOKEN);
                        break;
                }
                callback.onReady(instance);
            }
        });
    }
}
