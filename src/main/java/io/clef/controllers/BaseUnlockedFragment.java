/*
 * Base for support fragments that need injected dependencies and announce their lifecycle on an
 * event bus. onCreate injects fields through the application component, so eventBus is set before
 * onStart and onStop post OnStartEvent and OnStopEvent carrying this fragment.
 */
package io.clef.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.events.OnStopEvent;
import io.clef.services.DataManager;

public abstract class BaseUnlockedFragment extends Fragment {

    public Context context;
    SharedPreferences preferences;
    Resources resources;
    public DataManager dataManager;
    public EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must follow super.onCreate and precede onStart, or eventBus is still null when
        // the start event is posted.
        ClefApplication.getInstance().getComponent().inject(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The start event is built after the fragment's own start; the stop event is built after
        // its own stop.
        eventBus.post(new OnStartEvent<>(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.post(new OnStopEvent<>(this));
    }


}
