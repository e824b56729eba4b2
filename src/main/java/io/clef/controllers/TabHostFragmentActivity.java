/*
 * Hosts the main tabbed screen: a ViewPager backed by TabsFragmentAdapter, moved between pages by
 * onEvent handlers, the back key and the menu key. Creation sets up the pager before the
 * superclass restores state. It then sends local CLEAR_TASKS and REGISTERED broadcasts while its
 * own clear-tasks receiver is unregistered, so other activities close but this one stays. Each
 * start refreshes suggested sites and wave customization from the data manager. Each resume
 * registers for push messages when Google Play Services is present, and asks the server whether
 * the device is still active, wiping local data through DeviceStatusCallback when it is not.
 */
package io.clef.controllers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.bugsense.trace.BugSenseHandler;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.squareup.okhttp.Request;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.TabsFragmentAdapter;
import io.clef.events.FingerprintAppliedEvent;
import io.clef.events.ViewPageEvent;
import io.clef.managers.SuggestedSitesManager;
import io.clef.managers.WaveCustomizationManager;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.GCMClientManager;

import org.json.JSONObject;

import timber.log.Timber;

public class TabHostFragmentActivity extends BaseUnlockedActivity {
    ViewPager pager;

    private TabsFragmentAdapter tabsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tabhost);
        // Fills pager from the layout just set, so it must come after setContentView and before
        // pager.setAdapter, which would otherwise hit a null field.
        ButterKnife.inject(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setTitle("Lockbox");

        tabsAdapter = new TabsFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(tabsAdapter);

        // The superclass call comes only after the pager has its adapter; a RuntimeException
        // thrown while restoring saved state is logged and reported instead of ending the
        // activity.
        try {
            super.onCreate(savedInstanceState);
        } catch (RuntimeException e) {
            Timber.i(e, "Failed to restore state.");
            BugSenseHandler.sendException(e);
        }

        analytics.identify(this.dataManager);
        analytics.track("view_sync_screen", null);
        // LocalBroadcastManager picks the matching receivers when each broadcast is sent, so
        // removing this activity's receiver first keeps the CLEAR_TASKS below from finishing this
        // activity itself.
        this.unregisterClearTasksReceiver();
        // Both broadcasts carry only an action and no extras.
        for (String type : new String[] {"CLEAR_TASKS", "REGISTERED"}) {
            Intent intent = new Intent();
            intent.setAction(type);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Registered again so a later CLEAR_TASKS from elsewhere still finishes this activity.
        this.registerClearTasksReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // With no data manager both fetches are skipped. If DataNotFoundException comes from
            // reading uuid, neither fetch runs, and the exception is dropped without logging.
            if (this.dataManager != null) {
                BugSenseHandler.setUserIdentifier(this.dataManager.readSecureValue("uuid"));
                SuggestedSitesManager.peekInstance().fetch(this.dataManager);
                WaveCustomizationManager.getInstance().fetch(this.dataManager);
            }
        } catch (DataManager.DataNotFoundException e) {}
    }

    public void onEvent(ViewPageEvent event) {
        // The true argument makes the pager scroll to event.page instead of jumping there.
        pager.setCurrentItem(event.page, true);
    }

    public void onEvent(FingerprintAppliedEvent event) {
        SnackbarManager.show(
                Snackbar.with(getBaseContext())
                    .text(getString(R.string.clef_enabled_for_device)).colorResource(R.style.alert),
                this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // isFinishing is true once finish has been called, for example by the clear-tasks
        // receiver, so a closing screen starts no push registration or device check.
        if(!this.isFinishing()) {
            GCMClientManager pushManager = new GCMClientManager(this, "YOUR_GCM_SENDER_ID");
            try {
                GCMClientManager.RegistrationCompletedHandler handler = new PushRegistrationHandler(this);

                // Registration needs Google Play Services; offer the user a fix where one exists
                boolean hasPlayServices = true;
                int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(pushManager.activity);
                if (resultCode != ConnectionResult.SUCCESS) {
                    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                        GooglePlayServicesUtil.getErrorDialog(resultCode, pushManager.activity, 9000).show();
                    } else {
                        Log.i("GCMClientManager", "This device is not supported.");
                    }
                    hasPlayServices = false;
                }

                if (hasPlayServices) {
                    // Reuse the stored registration id unless it is missing or from another app version
                    Activity context = pushManager.activity;
                    SharedPreferences prefs = pushManager.getGCMPreferences(context);
                    // A missing key returns the empty default, so an absent id and a stored empty
                    // id take the same path.
                    String registrationId = prefs.getString("registration_id", "");
                    if (registrationId.isEmpty()) {
                        Log.i("GCMClientManager", "Registration not found.");
                        registrationId = "";
                    } else if (prefs.getInt("appVersion", Integer.MIN_VALUE) != GCMClientManager.getAppVersion(context)) {
                        Log.i("GCMClientManager", "App version changed.");
                        registrationId = "";
                    }
                    pushManager.registrationId = registrationId;
                    // An empty id goes to a RegistrationTask with the handler. A stored id goes
                    // straight to handler.onRegistered, so the token is sent again on every
                    // resume.
                    if (pushManager.registrationId.isEmpty()) {
                        new GCMClientManager.RegistrationTask(pushManager, handler).execute(new Void[]{null, null, null});
                    } else {
                        Log.i("GCMClientManager", "Registration ID found.");
                        handler.onRegistered(pushManager.registrationId);
                    }
                } else {
                    Log.i("GCMClientManager", "No valid Google Play Services APK found.");
                }
            } catch (NullPointerException e) {
                Timber.d(e, "A value provided was null.");
                BugSenseHandler.sendException(e);
            }

            // Each resume asks the server whether this device is still active.
            // DeviceStatusCallback wipes local data if it is not.
            SignedAPIRequest checkDeviceRequest = new SignedAPIRequest("device", this.dataManager);
            checkDeviceRequest.setMethod("GET").execute(new DeviceStatusCallback(this));
        }
    }

    /**
     * If we are on a tab other than main, switch
     * to main first
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(0, true);
        } else {
            // On page 0 back finishes the activity directly instead of calling the superclass
            // handler.
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key jumps to page 1 and returns true, so the superclass never sees the key.
            pager.setCurrentItem(1, true);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Receives a push registration id and sends it to the server as the signed token parameter of
     * a device/push/set request, using the activity's data manager. It holds the activity
     * explicitly because it is a static nested class.
     */
    static class PushRegistrationHandler extends GCMClientManager.RegistrationCompletedHandler {
        final TabHostFragmentActivity activity;

        PushRegistrationHandler(TabHostFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onRegistered(String registrationId) {
            SignedAPIRequest request = new SignedAPIRequest("device/push/set", this.activity.dataManager);
            request.addSignedParam("token", registrationId);
            request.execute(new PushTokenCallback(this));
        }

        /**
         * Both outcomes of the token upload are only logged; nothing is retried and no state
         * changes.
         */
        static class PushTokenCallback extends JSONCallback {
            final PushRegistrationHandler handler;

            PushTokenCallback(PushRegistrationHandler handler) {
                this.handler = handler;
            }

            @Override
            public final void onJsonSuccess(JSONObject response) {
                Timber.d("Registered with GCM.");
            }

            @Override
            public final void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
                Timber.i(exception, "Failed to register with GCM.");
            }
        }
    }

    /**
     * Reads the device-status reply and, for an inactive device, wipes all user data and restarts
     * at ClefActivity.
     */
    static class DeviceStatusCallback extends JSONCallback {
        final TabHostFragmentActivity activity;

        DeviceStatusCallback(TabHostFragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onJsonSuccess(JSONObject response) {
            // A reply without a device object is left alone. optBoolean gives false when is_active is
            // missing or not a boolean, so such a device also wipes all data.
            JSONObject device = response.optJSONObject("device");
            if (device != null && !device.optBoolean("is_active")) {
                // Data is cleared before the new activity starts, so that activity never sees the
                // old data.
                User.INSTANCE.clearAllData(this.activity.getApplicationContext());
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClass(this.activity.getApplicationContext(), ClefActivity.class);
                // CLEAR_TOP removes activities stacked above an existing ClefActivity in the task,
                // and NEW_TASK lets the start go through the application context's task rules; the
                // intent also carries CLEARED_INFO set to true.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("CLEARED_INFO", true);
                // Set before startActivity. TrackedActivity.onStart clears it again, so the flag
                // holds only until the next tracked activity starts.
                ClefApplication.markLaunching();
                this.activity.startActivity(intent);
                this.activity.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }

        }

        @Override
        public final void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
            // A failed check leaves local data and the current screen untouched.
            Timber.i(exception, "Failed to check the device status.");
        }
    }
}
