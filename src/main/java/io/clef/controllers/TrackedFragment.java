/*
 * Fragment base that gets a MixpanelAPI instance for its activity's application context when
 * attached, before the superclass onAttach runs.
 */
package io.clef.controllers;

import android.app.Activity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.clef.singletons.Constants;

public class TrackedFragment extends BaseUnlockedFragment {
    protected MixpanelAPI mixpanel;

    @Override
    public void onAttach(Activity activity) {
        this.mixpanel = MixpanelAPI.getInstance(activity.getApplicationContext(), Constants.MIXPANEL_TOKEN);

        super.onAttach(activity);
    }
}
