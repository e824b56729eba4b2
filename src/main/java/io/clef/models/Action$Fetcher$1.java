package io.clef.models;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.ObjectCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

/**
 * Resolves the deferred with the kept actions, or rejects it with the exception on failure.
 */
public class Action$Fetcher$1 extends ObjectCallback {
    final Action.Fetcher fetcher;
    final DeferredObject deferred;

    public Action$Fetcher$1(Action.Fetcher fetcher, Class cls, DeferredObject deferredObject) {
        super(cls);
        this.fetcher = fetcher;
        this.deferred = deferredObject;
    }

    @Override
    public final void onSuccess(Response response, Object object) {
        List<Action> actions = ((ActionCollection) object).actions;
        // The list is reversed in place, so the result runs opposite to the server's order.
        Collections.reverse(actions);

        List<Action> list = new ArrayList<>();
        for (Action action : actions) {
            // Signatures get their payload back-reference before isHandled reads them.
            if (action.payload != null) {
                for (Signature signature : action.payload.getSignatures()) {
                    signature.setPayload(action.payload);
                }
            }
            // A confirmable action is kept only if already handled or meant for fetcher.clefId.
            // Any other is optionally stamped invalidated, then dropped from the list.
            if (action.isConfirmable()) {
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
        Timber.v(e.toString(), new Object[0]);
        this.deferred.reject(e);
    }
}
