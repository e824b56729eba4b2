package io.clef.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.segment.analytics.Analytics;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.singletons.GlobalHandler;
import io.clef.util.Cleflytics;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base for screens shown after unlock. It keeps the session flag current and, when paused outside
 * a launch, schedules the DataService halt and requires re-authentication.
 */
public abstract class BaseUnlockedActivity extends TrackedActivity {

    Context context;
    SharedPreferences preferences;
    Resources resources;
    DataManager dataManager;
    protected boolean usesEventBus = true;

    @Override
    public void onPause() {
        // We're no longer in a session
        ClefApplication.clearSessionActive();

        //check if EventBus is enabled
        if (usesEventBus) {
            EventBus.getDefault().unregister(this);
        }

        // Depends on the launching flag, which onStart clears.
        if (ClefApplication.isNotLaunching()) {
            // Halt the Clef DataService in 5 seconds unless there is an active session
            final Intent intent = new Intent("io.clef.GET_DATA");
            intent.setClass(this, DataService.class);
            // The intent must match the one ClefActivity starts, "io.clef.GET_DATA" for
            // DataService, so stopService stops the same service. After 5 * 1000 = 5000 ms the
            // halt runs only if no screen has set the session flag since. ClefActivity.onResume
            // also cancels it by removing all GlobalHandler callbacks.
            GlobalHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //To keep the DataManager alive, it can live for 5 seconds after we exit Clef
                    if (!ClefApplication.isSessionActive()) {
                        Timber.d("Halting the DataService.");

                        // Wipe Data Manager
                        ClefApplication.getInstance().dataManager = null;
                        stopService(intent);
                    }
                }
            }, 5 * 1000);
            // Once this is set, BaseActivity and this class call startClefActivity on resume.
            // ClefActivity.onResume clears it again.
            ClefApplication.enableAnalytics();

            // Clear Activity
            Intent clearActivityIntent = new Intent();
            clearActivityIntent.setAction("CLEAR_TASKS");

            LocalBroadcastManager.getInstance(this).sendBroadcastSync(clearActivityIntent);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // We are in a session
        ClefApplication.setSessionActive();

        //Check if EventBus is enabled
        if (usesEventBus) {
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
        }
        super.onResume();

        // Re-direct to the authentication activity if required
        if (ClefApplication.isAnalyticsEnabled()) {
            //check demo mode and let user through
            if (!ClefApplication.isDemoMode()) {
                ClefApplication.startClefActivity(this);
                finish();
            }
            else{
                // Demo mode lets exactly one resume through without unlocking. It is switched off
                // here so that later resumes redirect again.
                ClefApplication.disableDemoMode();
            }
        }

    }

    @Override
    public void onStart() {
        // We've launched
        ClefApplication.clearLaunching();
        super.onStart();
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ClefApplication.getInstance().getComponent().inject(this);
        // Must be set here because onDestroy reads analytics.context.
        analytics = Cleflytics.getInstance();

        // Listen for deactivation requests
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEACTIVATE");
        // Paired with the receiver call in onDestroy, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(clearTasksReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Flush analytics when the activity is destroyed
        Analytics.with(analytics.context).flush();
        //Clear the finish activity request
        LocalBroadcastManager.getInstance(this).unregisterReceiver(clearTasksReceiver);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context can only be replaced here, before any resource lookup goes through it.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
