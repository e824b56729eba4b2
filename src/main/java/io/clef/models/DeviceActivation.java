package io.clef.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.ColumnAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.squareup.okhttp.Request;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.controllers.ReturningUserEmailWaitingActivity;
import io.clef.controllers.ReturningUserSummaryActivity;
import io.clef.controllers.ReturningUserVerificationActivity;
import io.clef.services.DataManager;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;

import java.util.List;
import java.util.Map;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

/**
 * One step in reactivating this device for a returning user: "email" (the user confirms by
 * email), "secret" (the user enters the account's PIN here) or "audit" (the account is checked
 * elsewhere). The server lists them with the device; they are kept in the DeviceActivation table
 * in that order, so the reactivation screens and the launch route can find the step in progress.
 */
@JsonObject
public class DeviceActivation extends BaseModel {
    @JsonField
    public String id;

    @JsonField
    public String type;

    @JsonField
    public boolean activated;

    /**
     * Whether the server accepted the last submit. Not stored.
     */
    public boolean success;

    public DeviceActivation() {}

    /**
     * The first activation of the given type in the list, or null.
     */
    public static DeviceActivation findByType(List<DeviceActivation> activations, String type) {
        for (DeviceActivation activation : activations) {
            if (type.equals(activation.type)) {
                return activation;
            }
        }
        return null;
    }

    /**
     * The stored activation of the given type, or null when the device has none of that type.
     */
    public static DeviceActivation findStored(String type) {
        return new Select().from(DeviceActivation.class)
                .where(Condition.column("type").is(type))
                .querySingle();
    }

    /**
     * The first stored activation that is not yet activated, in the server's order, or null.
     */
    public static DeviceActivation getCurrent() {
        return new Select().from(DeviceActivation.class)
                .where(Condition.column("activated").is(Boolean.FALSE))
                .orderBy(OrderBy.columns(ColumnAlias.column("rowid")))
                .querySingle();
    }

    /**
     * True when activations are stored and every one of them is activated.
     */
    public static boolean hasPreviousActivation() {
        return new Select().from(DeviceActivation.class).count() > 0 && getCurrent() == null;
    }

    /**
     * True when no stored activation, the audit included, is still waiting.
     */
    public static boolean isAuditComplete() {
        return getCurrent() == null;
    }

    /**
     * Saves this activation as the server last described it.
     */
    public void refresh() {
        save();
    }

    /**
     * The screen that handles this step. An audit, or any other step this device takes no part
     * in, waits on the summary screen.
     */
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        if ("email".equals(type)) {
            intent.setClass(context, ReturningUserEmailWaitingActivity.class);
        } else if ("secret".equals(type)) {
            intent.setClass(context, ReturningUserVerificationActivity.class);
        } else {
            intent.setClass(context, ReturningUserSummaryActivity.class);
        }
        return intent;
    }

    /**
     * Asks the server whether this step is done (GET "activations/{id}"), and stores the answer's
     * activated flag. Resolves with this activation; rejects with the request's exception.
     */
    public Promise<DeviceActivation, Exception, Void> checkStatus(DataManager manager) {
        final DeferredObject<DeviceActivation, Exception, Void> deferred = new DeferredObject<DeviceActivation, Exception, Void>();

        new SignedAPIRequest("activations/" + id, manager).setMethod("GET").execute(new JSONCallback() {
            @Override
            public final void onJsonSuccess(JSONObject json) {
                JSONObject activation = json.optJSONObject("activation");
                activated = activation != null && activation.optBoolean("activated");
                DeviceActivation.this.save();
                deferred.resolve(DeviceActivation.this);
            }

            @Override
            public final void onFailure(Request request, SignedFormEncodingBuilder params, Exception e) {
                deferred.reject(e);
            }
        });

        return deferred;
    }

    /**
     * Sends this device's part of the step, such as {"secret": PIN}, to the server (POST
     * "activations/{id}"). success tells whether the server took it and marked the step activated.
     * Resolves with this activation; rejects with the request's exception, such as the server's
     * error message.
     */
    public Promise<DeviceActivation, Exception, Void> submit(DataManager manager, Map<String, String> params) {
        final DeferredObject<DeviceActivation, Exception, Void> deferred = new DeferredObject<DeviceActivation, Exception, Void>();

        SignedAPIRequest request = new SignedAPIRequest("activations/" + id, manager);
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addSignedParam(param.getKey(), param.getValue());
        }
        request.execute(new JSONCallback() {
            @Override
            public final void onJsonSuccess(JSONObject json) {
                JSONObject activation = json.optJSONObject("activation");
                success = activation != null && activation.optBoolean("activated");
                deferred.resolve(DeviceActivation.this);
            }

            @Override
            public final void onFailure(Request request, SignedFormEncodingBuilder params, Exception e) {
                success = false;
                deferred.reject(e);
            }
        });

        return deferred;
    }

    /**
     * Marks this step done after this device completed it, then moves on as complete does.
     */
    public void activate(Activity activity) {
        complete(activity);
    }

    /**
     * Marks this step done and stores it, then opens the screen of the next waiting step, or the
     * summary when none is left.
     */
    public void complete(Activity activity) {
        activated = true;
        save();

        DeviceActivation next = getCurrent();
        Intent intent;
        if (next != null) {
            intent = next.createIntent(activity);
        } else {
            intent = new Intent();
            intent.setClass(activity, ReturningUserSummaryActivity.class);
        }

        ClefApplication.markLaunching();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.forward_in, R.anim.forward_out);
    }
}
