/*
 * Models an action from the server, filled from JSON by LoganSquare and kept in SQLite by DBFlow.
 * An action counts as handled once its payload carries a synced signature from a device or user
 * signer, or once deniedAt is set. confirm and deny lead to those two states, and each posts an
 * ActionConfirmationEvent on success. invalidatedAt, set through invalidate and invalidateStale,
 * takes actions out of the pending list. The nested Fetcher pulls actions from the server, returns
 * the relevant ones and saves the rest, while display and the button stylers draw an action in the
 * UI.
 */
package io.clef.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.raizlabs.android.dbflow.sql.builder.Condition;
import com.raizlabs.android.dbflow.sql.language.ColumnAlias;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.R;
import io.clef.events.ActionConfirmationEvent;
import io.clef.services.DataManager;
import io.clef.singletons.User;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.ObjectCallback;
import io.clef.util.mappers.HexStringTypeConverter;
import io.clef.views.CircularIconView;
import io.clef.views.RoundedButton;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jdeferred.DoneFilter;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

@JsonObject
public class Action extends BaseModel {
    @JsonField
    public String id;
    @JsonField
    public String kind;
    @JsonField(name="created_at")
    public Date createdAt;
    @JsonField(name="denied_at")
    public Date deniedAt;
    @JsonField(name="invalidated_at")
    public Date invalidatedAt;
    /**
     * Fields without public access are set directly by the mapper and adapter classes in the same
     * package.
     */
    @JsonField
    String title;
    @JsonField
    String description;
    @JsonField(name="confirmed_description")
    String confirmedDescription;
    @JsonField(name="rejected_description")
    String rejectedDescription;
    /**
     * Stays white when the JSON has no background_color; display treats white as no colour of its
     * own.
     */
    @JsonField(name="background_color", typeConverter = HexStringTypeConverter.class)
    int backgroundColor = Color.WHITE;
    @JsonField(name="icon")
    String iconUrl;

    @JsonField(name = "payload")
    public Payload payload;

    @JsonField(name="is_confirmable")
    boolean confirmable = false;

    @JsonField(name = "user_account")
    public UserAccount userAccount;

    public Action() {}

     public String getTitle() {
        return title != null ? title : "";
    }

    public boolean isHandled() {
        return isSignedByUser() || isDenied();
    }

    public boolean isRevocable() {
        return false;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isActionable() {
        return true;
    }

    /**
     * Only the first signature whose signerKind is device or user counts: its synced flag is the
     * answer, and later signatures are not examined. E.g. an unsynced device signature followed by
     * a synced user signature gives false. With no such signer the result is false.
     */
    public boolean isSignedByUser() {

        for (Signature signature : payload.getSignatures()) {
            if (signature.signerKind.equals ("device") || signature.signerKind.equals ("user")){
                return signature.synced;
            }
        }
        return false;

    }


    /**
     * invalidate() followed by save() takes an action out of this list, since only rows whose
     * invalidatedAt is still NULL match; the newest come first.
     */
    public static List<Action> getPendingActions() {
        // Up to 25 stored actions, filtered on invalidatedAt and ordered by createdAt
        return new Select().from (Action.class)
                .where (Condition.column("invalidatedAt").isNull())
                .orderBy(OrderBy.columns (ColumnAlias.column("createdAt")).descending())
                .limit (Integer.valueOf(25))
                .queryList();
    }

    public boolean isShownInList() {
        return true;
    }

    /**
     * Stamps and saves each confirmable action that is still unhandled and actionable. Handled or
     * non-confirmable actions are left as they are.
     */
    public static void invalidateStale(List<Action> actions) {
        for (Action action : actions) {
            if (action.isConfirmable() && !action.isHandled() && action.isActionable()) {
                action.invalidate();
                action.save();
            }
        }
    }

    public final void invalidate() {
        invalidatedAt = new Date();
    }

    public boolean isDenied() {
        return deniedAt != null;
    }

    /**
     * The denial time is taken once, before the request. It is sent in whole seconds
     * (getTime()/1000, so 5999 ms becomes "5"), and on success the same Date, milliseconds
     * included, is stored.
     */
    public Promise<Action, Exception, Void> deny(DataManager manager) {
        final Date now = new Date();

        final DeferredObject<Action, Exception, Void> deferred = new DeferredObject<Action, Exception, Void>();

        SignedAPIRequest request = new SignedAPIRequest("actions/" + id, manager);

        request.addSignedParam("denied_at", new Long(now.getTime() / 1000).toString());

        request.execute(new ObjectCallback(ActionContainer.class) {
            @Override
            public final void onFailure(Request request, SignedFormEncodingBuilder rawArgs, Exception e) {
                deferred.reject(e);
            }

            @Override
            public final void onSuccess(Response response, Object object) {
                // deniedAt changes only after the server accepts, and it is saved before the
                // promise resolves, so done handlers see the stored state.
                deniedAt = now;
                Action.this.save();
                deferred.resolve(Action.this);
            }
        });

        // The returned promise is the filtered one: the event is posted only on success, and a
        // failure reaches callers as the rejection from onFailure.
        return deferred.then(new DoneFilter<Action, Action>() {
            @Override
            public Action filterDone(Action action) {
                EventBus.getDefault().post(new ActionConfirmationEvent(action));
                return action;
            }
        });
    }

    public boolean isResolvable() {
        return false;
    }

    public void onSelected(Activity activity) {}

    public boolean isConfirmable() {
        return confirmable;
    }

    public String getIconUrl() {
        // The action's own icon wins; otherwise the linked site's icon is used, and with no site
        // the result is null.
        if(iconUrl != null || userAccount.site == null) {
            return iconUrl;
        }

        return userAccount.site.iconUrl;
    }

    public final String getConfirmedDescription() {
        return confirmedDescription != null ? confirmedDescription : "Confirmed action";
    }

    public final String getDeniedDescription() {
        return rejectedDescription != null ? rejectedDescription : "Denied action";
    }

    /**
     * Branch order matters: a logout always gets the time text, and an action that is both signed
     * and denied shows the confirmed text because that test comes first.
     */
    public String getDescription() {
        String description;
        if(this.kind.equals("logout")) {
            java.text.DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            // The date part is numeric with no year and the time part uses the short time format,
            // both taken from createdAt.
            String dateText = DateUtils.formatDateTime(ClefApplication.getInstance().getApplicationContext(), createdAt.getTime(),
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
            description = "Logged out at " + timeFormat.format(createdAt) + " on " + dateText;
        } else if (isConfirmable() && isSignedByUser()) {
            description = getConfirmedDescription();
        } else if (isConfirmable() && isDenied()) {
            description = getDeniedDescription();
        } else {
            description = this.description != null ? this.description : "";
        }

        return description;
    }

    public final String getKind() {
        return kind != null ? kind : "";
    }

    public static class Fetcher {
        public DataManager manager;
        /**
         * When true, confirmable actions dropped by FetchCallback are also stamped invalid; they
         * are saved either way.
         */
        public boolean invalidateStale = true;

        public Integer limit;
        public String clefId;
        public String kind;
        /** Only the actions of this mobile login, when set. */
        public String loginId;

        public Fetcher(DataManager manager) {
            this.manager = manager;
        }

        /**
         * Asks the server for the actions matching kind, limit and loginId. The promise resolves
         * with the kept actions (see FetchCallback), in the reverse of the server's order.
         */
        public Promise<List<Action>, Exception, Void> fetch() {
            DeferredObject<List<Action>, Exception, Void> deferred = new DeferredObject<List<Action>, Exception, Void>();

            SignedAPIRequest request = new SignedAPIRequest("actions", manager).setMethod("GET");
            if (kind != null) request.addSignedParam("kind", kind);
            if (limit != null) request.addSignedParam("limit", limit.toString());
            if (loginId != null) request.addSignedParam("login_id", loginId);

            // FetchCallback resolves or rejects the same deferred object returned below.
            request.execute(new FetchCallback(this, ActionCollection.class, deferred));
            return deferred;
        }

        /**
         * Holds its Fetcher and reads clefId and invalidateStale from it when the response is
         * handled, not when the request was built.
         */
        public static class FetchCallback extends ObjectCallback {
            final Action.Fetcher fetcher;
            final DeferredObject deferred;

            public FetchCallback(Action.Fetcher fetcher, Class cls, DeferredObject deferredObject) {
                super(cls);
                this.fetcher = fetcher;
                this.deferred = deferredObject;
            }

            @Override
            public final void onSuccess(Response response, Object object) {
                List<Action> actions = ((ActionCollection) object).actions;
                // Reverses the parsed list in place, so the result is in the server's order
                // backwards.
                Collections.reverse(actions);

                List<Action> list = new ArrayList<>();
                for (Action action : actions) {
                    if (action.payload != null) {
                        // Links each parsed signature to the payload that holds it before any
                        // check reads the signatures.
                        for (Signature signature : action.payload.getSignatures()) {
                            signature.setPayload(action.payload);
                        }
                    }
                    if (action.isConfirmable()) {
                        // A confirmable action is kept when it is handled or its payload is for
                        // the fetcher's clefId; otherwise it is saved and left out. E.g. with
                        // clefId A, an unhandled action for account B is saved, invalidated when
                        // invalidateStale is true, and not returned.
                        if (action.isHandled() || action.payload.isForAccount(this.fetcher.clefId)) {
                            list.add(action);
                        } else {
                            if (this.fetcher.invalidateStale) {
                                action.invalidate();
                            }
                            action.save();
                        }
                    } else {
                        list.add(action);
                    }
                }
                this.deferred.resolve(list);
            }

            @Override
            public final void onFailure(Request request, SignedFormEncodingBuilder rawArgs, Exception e) {
                Timber.v(e.toString());
                this.deferred.reject(e);
            }
        }
    }

    /**
     * Displays this action on a CircularIconView
     *
     * @param ctx Context
     * @param iconView CircularIconView
     */
    public void display(Context ctx, CircularIconView iconView) {
        Picasso.with (ctx)
                .load (getIconUrl())
                .placeholder (R.drawable.glyph_generic)
                .error (R.drawable.glyph_generic)
                .centerCrop()
                .into (iconView.getImageView(), null);
        // White stands for no color of its own
        int backgroundColor = getBackgroundColor();
        iconView.setBackgroundColor(backgroundColor == Color.WHITE ?
                ctx.getResources().getColor (R.color.white_ice) :
                backgroundColor);
        // The outline stays only for actions that are not confirmable or not yet handled.
        iconView.setOutline(true);

        // Checkmark style 1 marks a signed action and 2 a denied one, and every unhandled or
        // non-confirmable action gets 3. A handled action that is both signed and denied gets 1.
        if(isConfirmable() && isHandled()) {
            iconView.setOutline(false);
            if (isSignedByUser()) {
                iconView.setCheckmarkStyle(1);
            } else if(isDenied()) {
                iconView.setCheckmarkStyle(2);
            }

        } else {
            iconView.setCheckmarkStyle(3);
        }
    }

    public final Date getCreatedAt() {
        // A missing date is replaced by a new Date on each call, so two calls can return different
        // times.
        return createdAt != null ? createdAt : new Date();
    }

    /**
     * Signs the payload with the user's private key, obtained through the manager, then syncs the
     * signature. The event is posted only if the sync succeeds, and the promise resolves with the
     * signature, not the action.
     */
    public Promise<Signature, Exception, Void> confirm(DataManager manager) {
        final RSASHA256Signature signature = new RSASHA256Signature(payload, User.INSTANCE.getPrivateKey(manager));

        return signature.sync(manager).then(new DoneFilter<Signature, Signature>() {
            @Override
            public Signature filterDone(Signature signature) {
                EventBus.getDefault().post(new ActionConfirmationEvent(Action.this));
                return signature;
            }
        });
    }

    public void styleConfirmButton(Context context, RoundedButton button) {
        button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button_background_green));
        button.setText("Confirm");
    }

    public void styleRejectButton(Context context, RoundedButton button) {
        button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_button_background_magenta));
        button.setText("Reject");
    }
}
