/*
 * Base activity that records analytics, tracks whether a session is active, and closes itself on a
 * local CLEAR_TASKS broadcast. The receiver is registered on every resume and unregistered only on
 * destroy, so it stays active while the activity is paused or stopped. onStart clears the
 * application's launching flag, onResume and onPause set and clear the session-active flag, and
 * onDestroy flushes queued analytics before unregistering. Every context is wrapped with
 * CalligraphyContextWrapper.
 */
package io.clef.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.segment.analytics.Analytics;

import io.clef.ClefApplication;
import io.clef.util.Cleflytics;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TrackedActivity extends FragmentActivity {
    public Cleflytics analytics;

    protected BroadcastReceiver clearTasksReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.i("Wiping up tasks for %s in %s...", intent.getAction(), TrackedActivity.this.getClass().toString());
            // In demo mode the broadcast is logged but the activity stays open.
            if (!ClefApplication.isDemoMode()) {
                TrackedActivity.this.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // analytics is assigned only here, so subclasses must call super.onCreate before they use
        // it.
        this.analytics = Cleflytics.getInstance();
    }

    public final void registerClearTasksReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLEAR_TASKS");

        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(clearTasksReceiver, filter);
    }

    public final void unregisterClearTasksReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.unregisterReceiver(clearTasksReceiver);
    }

    @Override
    public void onStart() {
        // Runs before super.onStart, so the launching flag is already cleared when the rest of the
        // start sequence runs.
        ClefApplication.clearLaunching();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ClefApplication.setSessionActive();
        this.registerClearTasksReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

        ClefApplication.clearSessionActive();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Queued analytics are flushed while the activity's context is still alive.
        Analytics.with(this.analytics.context).flush();
        this.unregisterClearTasksReceiver();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
