package io.clef.singletons;

import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.events.LockLoginStateEvent;
import io.clef.events.LoginStateSyncedEvent;
import io.clef.events.ReleaseLoginStateEvent;
import io.clef.events.SyncLoginStateEvent;
import io.clef.services.DataManager;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Answers SyncLoginStateEvent with a LoginStateSyncedEvent carrying the server's login state (a
 * null token means logged out). While a login request is in flight, between LockLoginStateEvent
 * and ReleaseLoginStateEvent, syncs wait, and an answer that a login request overtook is asked
 * for again, so a sync never undoes a login or logout.
 */
public class LoginState {
    private static LoginState instance;

    public EventBus eventBus;

    /** Login requests in flight. */
    int locks;
    /** Counts every lock, so an answer can tell whether a login request began meanwhile. */
    int lockGeneration;
    /** Sync asked for while locked; run at the last release. */
    DataManager pendingSync;

    LoginState(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public static void init(EventBus eventBus) {
        instance = new LoginState(eventBus);
    }

    public static LoginState getInstance() {
        return instance;
    }

    public void onEvent(SyncLoginStateEvent event) {
        if (locks > 0) {
            pendingSync = event.dataManager;
            return;
        }
        sync(event.dataManager);
    }

    public void onEvent(LockLoginStateEvent event) {
        locks++;
        lockGeneration++;
    }

    public void onEvent(ReleaseLoginStateEvent event) {
        if (locks > 0) {
            locks--;
        }
        if (locks == 0 && pendingSync != null) {
            DataManager dataManager = pendingSync;
            pendingSync = null;
            sync(dataManager);
        }
    }

    void sync(DataManager dataManager) {
        if (dataManager == null) {
            return;
        }
        try {
            new SignedAPIRequest("user/login/state", dataManager)
                    .setMethod("GET")
                    .execute(new SyncCallback(this, dataManager, lockGeneration));
        } catch (RuntimeException e) {
            // No key to sign with yet: there is no login to sync.
            Timber.i(e, "Could not ask for the login state.");
        }
    }

    /**
     * The server's login state: "logged_in", "token" and "duration" (seconds, -1 for unlimited).
     */
    static class SyncCallback extends JSONCallback {
        final LoginState loginState;
        final DataManager dataManager;
        final int generation;

        SyncCallback(LoginState loginState, DataManager dataManager, int generation) {
            this.loginState = loginState;
            this.dataManager = dataManager;
            this.generation = generation;
        }

        @Override
        public void onJsonSuccess(JSONObject data) {
            LoginState state = loginState;
            if (state.locks > 0) {
                state.pendingSync = dataManager;
                return;
            }
            if (state.lockGeneration != generation) {
                // A login request came and went while this answer was on its way.
                state.sync(dataManager);
                return;
            }
            String token = null;
            long durationMillis = 0L;
            if (data.optBoolean("logged_in", false)) {
                token = data.optString("token", null);
                long seconds = data.optLong("duration", -1L);
                durationMillis = seconds < 0 ? -1L : seconds * 1000L;
            }
            state.eventBus.post(new LoginStateSyncedEvent(token, durationMillis));
        }

        @Override
        public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
            Timber.i(err, "Could not sync the login state with the server.");
        }
    }
}
