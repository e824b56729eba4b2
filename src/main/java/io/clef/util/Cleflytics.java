package io.clef.util;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import io.clef.ClefApplication;
import io.clef.services.DataManager;

import org.jdeferred.impl.DeferredObject;

/**
 * The app's analytics: events and identities go to Segment (which hands them on to Mixpanel),
 * each event with the default properties merged in.
 */
public class Cleflytics {
    private static Cleflytics instance;

    /** The application context the analytics client runs in. */
    public Context context;
    DataManager dataManager;
    /** Sent with every event; the version properties unless set otherwise. */
    Properties defaultProperties;

    Cleflytics(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new Cleflytics(context);
        instance.setProperties(null);
        Analytics.with(context);
    }

    public static Cleflytics getInstance() {
        return instance;
    }

    /**
     * Tracks an event; properties may be null.
     */
    public void track(String event, Properties properties) {
        Properties merged = new Properties();
        if (defaultProperties != null) {
            merged.putAll(defaultProperties);
        }
        if (properties != null) {
            merged.putAll(properties);
        }
        Analytics.with(context).track(event, merged);
    }

    public void identify(String userId) {
        if (userId != null && userId.length() > 0) {
            Analytics.with(context).identify(userId);
        }
    }

    /**
     * Identifies the user by the uuid in the store, if one is there.
     */
    public void identify(DataManager manager) {
        if (manager == null) {
            return;
        }
        try {
            identify(manager.readSecureValue("uuid"));
        } catch (DataManager.DataNotFoundException e) {
            // Not registered yet: nobody to identify.
        }
    }

    public void setDataManager(DataManager manager) {
        this.dataManager = manager;
    }

    /**
     * Sets the properties sent with every event; null goes back to the app's version properties.
     */
    public void setProperties(Properties properties) {
        if (properties == null && context instanceof ClefApplication) {
            properties = ((ClefApplication) context).getVersionProperties();
        }
        this.defaultProperties = properties;
    }

    /**
     * Resolves the deferred with Mixpanel's distinct id once Segment's Mixpanel integration is ready
     * (with null if no Mixpanel client is given).
     */
    public static class DistinctIdCallback implements Analytics.Callback<MixpanelAPI> {
        final Cleflytics cleflytics;
        final DeferredObject deferred;

        public DistinctIdCallback(Cleflytics cleflytics, DeferredObject deferred) {
            this.cleflytics = cleflytics;
            this.deferred = deferred;
        }

        @Override
        public void onReady(MixpanelAPI mixpanel) {
            deferred.resolve(mixpanel == null ? null : mixpanel.getDistinctId());
        }
    }
}
