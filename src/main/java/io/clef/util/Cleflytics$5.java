package io.clef.util;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.segment.analytics.Analytics;

import org.jdeferred.impl.DeferredObject;

/**
 * Resolves the deferred with Mixpanel's distinct id once Segment's Mixpanel integration is ready
 * (with null if no Mixpanel client is given).
 */
public class Cleflytics$5 implements Analytics.Callback<MixpanelAPI> {
    final Cleflytics this$0;
    final DeferredObject val$deferred;

    public Cleflytics$5(Cleflytics cleflytics, DeferredObject deferred) {
        this.this$0 = cleflytics;
        this.val$deferred = deferred;
    }

    @Override
    public void onReady(MixpanelAPI mixpanel) {
        val$deferred.resolve(mixpanel == null ? null : mixpanel.getDistinctId());
    }
}
