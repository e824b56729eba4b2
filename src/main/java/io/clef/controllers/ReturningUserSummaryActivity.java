/*
 * Final step of reactivation. It shows the saved email, hides the audit section when no "audit"
 * activation is stored, and polls while resumed. With no audit activation, or one already
 * activated, each poll completes registration directly; otherwise registration waits until the
 * audit activation is activated and the audit is reported complete. completeRegistration fetches
 * the user for the saved device id, marks the user registered, stores and identifies the user id,
 * and opens the tab host.
 */
package io.clef.controllers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.segment.analytics.Properties;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.models.DeviceActivation;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.Cleflytics;
import io.clef.util.Poller;

import org.jdeferred.DoneCallback;
import org.json.JSONObject;

/**
 * This activity provides a summary of the user reactivation process. If the user has an audit
 * activation pending, it waits for that activation as well before completing registration.
 */
public class ReturningUserSummaryActivity extends BaseUnlockedActivity {
    Button supportButton;
    LinearLayout auditActivationLayout;
    TextView emailTextView;
    DeviceActivation deviceActivation;
    Poller poller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_returning_user_summary);
        ButterKnife.inject(this);

        deviceActivation = DeviceActivation.findStored("audit");
        poller = new Poller(EventBus.getDefault());
        poller.timeout = -1;

        if (deviceActivation == null) {
            // INVISIBLE keeps the layout's space, so the rest of the screen does not shift.
            auditActivationLayout.setVisibility(View.INVISIBLE);
        }

        String email = User.getEmail(getApplicationContext());
        if (email != null) {
            emailTextView.setText(email);
        }

        SpannableString spanString = new SpannableString(supportButton.getText());
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        supportButton.setText(spanString);

        // The activity's own receiver is unregistered while CLEAR_TASKS is sent, so it is not
        // among the receivers matched, and it is registered again afterwards.
        unregisterClearTasksReceiver();
        Intent clearIntent = new Intent();
        clearIntent.setAction("CLEAR_TASKS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(clearIntent);
        registerClearTasksReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        Properties properties = new Properties();
        // requires_audit is true only when an audit activation was found in onCreate.
        properties.put("requires_audit", deviceActivation != null);
        analytics.track("view_reactivation_summary_screen", properties);
    }

    @Override
    public void onResume() {
        super.onResume();
        poller.start();
    }

    @Override
    public void onPause() {
        // The receiver is registered again after super.onPause, so it is registered when this
        // method returns.
        unregisterClearTasksReceiver();
        super.onPause();
        registerClearTasksReceiver();
        poller.stop();
    }

    public void onEvent(Poller.Event event) {
        // Events from other pollers on the shared bus are ignored.
        if (event.poller.equals(poller)) {
            if (deviceActivation == null || deviceActivation.activated) {
                completeRegistration(dataManager);
            }
            else {
                // Completing needs both this activation and the overall audit to be done; until
                // then, each poll repeats the check.
                deviceActivation.checkStatus(dataManager).then(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        if (deviceActivation.activated && DeviceActivation.isAuditComplete()) {
                            completeRegistration(dataManager);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It asks first, and only the positive button finishes the
        // activity; the negative button just closes the dialog.
        new MaterialDialog.Builder(this)
                .title("Start over?")
                .content("Are you sure you want to start the reactivation process over? You'll need to re-confirm your email.")
                .positiveText("Start over")
                .negativeText("Stay here")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public final void onPositive(MaterialDialog materialDialog) {
                        finish();
                        overridePendingTransition(R.anim.back_in, R.anim.back_out);
                    }
                })
                .show();
    }

    public final void completeRegistration(final DataManager manager) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.string_progress_cleanup))
                .progress(true, 0)
                .show();

        // requests user from server
        String userUrl = "devices/" + User.getDeviceId(manager) + "/user";
        // The path is built from the stored device id and fetched with GET; for example, id "d7"
        // gives "devices/d7/user".
        new SignedAPIRequest(userUrl, manager).setMethod("GET").execute(new JSONCallback() {
            @Override
            public final void onJsonSuccess(JSONObject result) {
                // Polling stops first so that later poll events do not start another completion.
                poller.stop();

                dialog.dismiss();
                User.completeRegistration(ReturningUserSummaryActivity.this);
                // The user id is read from the response's "data" object and saved as "uuid" before
                // analytics are told who the user is.
                String userId = result.optJSONObject("data").optString("id");
                manager.storeSecureValue(userId, "uuid");

                Cleflytics cleflytics = Cleflytics.getInstance();
                cleflytics.setDataManager(manager);
                cleflytics.identify(userId);
                cleflytics.track("Registered as Returning User", null);

                Intent intent = new Intent();
                intent.setClass(ReturningUserSummaryActivity.this, TabHostFragmentActivity.class);
                // The tab host is started with CLEAR_TOP and NEW_TASK, and analytics are disabled
                // and the app is marked as launching just before.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                ClefApplication.disableAnalytics();
                ClefApplication.markLaunching();
                startActivity(intent);
                overridePendingTransition(R.anim.forward_in, R.anim.forward_out);
            }

            @Override
            public final void onFailure(Request req, SignedFormEncodingBuilder params, Exception exception) {
                // The progress dialog closes and the error goes to showError. The poller keeps
                // running, so a later poll tries again.
                dialog.dismiss();
                showError(ReturningUserSummaryActivity.this, exception);
            }
        });
    }
}
