package io.clef.singletons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.bluelinelabs.logansquare.LoganSquare;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.LocalNotification;
import io.clef.R;
import io.clef.authenticators.FingerprintAuthenticator;
import io.clef.events.LoginEvent;
import io.clef.events.WaveColorSelectedEvent;
import io.clef.models.Action;
import io.clef.models.DeviceActivation;
import io.clef.models.MobileLogin;
import io.clef.models.Payload;
import io.clef.models.Signature;
import io.clef.models.UserAccount;
import io.clef.models.WaveCustomization;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;
import io.clef.util.SolidColor;
import io.clef.util.WaveColor;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The user of this phone: registration, email, the login session and its expiry, the offline
 * login window, the wave customization and the review prompt. Plain settings live in the "general"
 * preferences, the session in "sessions", identity in the DataManager's secure store. Every member
 * is static; INSTANCE reaches the same ones.
 */
public class User {
    public static final User INSTANCE = new User();

    /** Request code of the "logged out in 5 minutes" reminder. */
    public static final int OFFLINE_NOTIFICATION_ID = 1;
    /** Request code of the "you've been logged out" notice. */
    public static final int LOGIN_NOTIFICATION_ID = 2;

    /** Login time used until the user saves another default ("set_default_time"): one hour. */
    static final long DEFAULT_LOGIN_TIME = 60 * 60 * 1000L;

    /** How long an offline login counts from the moment offline mode is dismissed. */
    public static final long offlineLoginDuration = DEFAULT_LOGIN_TIME;

    static final String GENERAL = "general";
    static final String SESSIONS = "sessions";

    private User() {
    }

    static SharedPreferences general(Context context) {
        return context.getApplicationContext().getSharedPreferences(GENERAL, Context.MODE_PRIVATE);
    }

    static SharedPreferences sessions(Context context) {
        return context.getApplicationContext().getSharedPreferences(SESSIONS, Context.MODE_PRIVATE);
    }

    // Registration

    public static boolean isRegistered(Context context) {
        return general(context).getBoolean("registered", false);
    }

    public static void completeRegistration(Context context) {
        general(context).edit()
                .putBoolean("registered", true)
                .putLong("registeredAt", System.currentTimeMillis())
                .commit();
    }

    /**
     * When registration completed; now if it has not yet.
     */
    public static Date getRegisteredAt() {
        long registeredAt = general(ClefApplication.getInstance()).getLong("registeredAt", 0L);
        return registeredAt > 0 ? new Date(registeredAt) : new Date();
    }

    public static boolean hasSeenReviewPrompt() {
        return general(ClefApplication.getInstance()).getBoolean("hasSeenReviewPrompt", false);
    }

    public static void markReviewPromptSeen() {
        general(ClefApplication.getInstance()).edit().putBoolean("hasSeenReviewPrompt", true).commit();
    }

    public static String getEmail(Context context) {
        return general(context).getString("email", null);
    }

    /**
     * A null email removes the stored one.
     */
    public static void setEmail(Context context, String email) {
        general(context).edit().putString("email", email).commit();
    }

    /**
     * The token the reactivation store was created with, until the user's PIN replaces it.
     */
    public static String getTemporarySecret(Context context) {
        return general(context).getString("temporarySecret", null);
    }

    public static void setTemporarySecret(Context context, String secret) {
        general(context).edit().putString("temporarySecret", secret).commit();
    }

    // Device identity

    public static void setDeviceId(DataManager manager, String deviceId) {
        manager.storeSecureValue(deviceId, "deviceID");
    }

    /**
     * The server's id of this device, or null when none (or an empty one) is stored.
     */
    public static String getDeviceId(DataManager manager) {
        if (manager == null) {
            return null;
        }
        try {
            String deviceId = manager.readSecureValue("deviceID");
            return deviceId == null || deviceId.length() == 0 ? null : deviceId;
        } catch (DataManager.DataNotFoundException e) {
            return null;
        }
    }

    /**
     * Asks the server for this user's primary device (the request names the device by its public
     * key, since no device id is stored) and stores its id. Resolves with the id; rejects with an
     * Exception.
     */
    public static Promise fetchPrimaryDevice(final DataManager manager) {
        final DeferredObject<String, Exception, Void> deferred = new DeferredObject<String, Exception, Void>();
        SignedAPIRequest request = new SignedAPIRequest("devices/primary", manager);
        request.usePublicKey = true;
        // This request is what fills the device id in; checking for it again would loop.
        request.checkDeviceId = false;
        try {
            request.setMethod("GET").execute(new JSONCallback() {
                @Override
                public void onJsonSuccess(JSONObject data) {
                    JSONObject device = data.optJSONObject("device");
                    String deviceId = device == null ? "" : device.optString("id");
                    if (deviceId.length() == 0) {
                        deferred.reject(new IllegalStateException("The server named no primary device."));
                        return;
                    }
                    setDeviceId(manager, deviceId);
                    deferred.resolve(deviceId);
                }

                @Override
                public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
                    deferred.reject(err);
                }
            });
        } catch (RuntimeException e) {
            deferred.reject(e);
        }
        return deferred;
    }

    /**
     * The private key kept as "privateKey" (Base64 of PKCS#8), or null.
     */
    public static PrivateKey getPrivateKey(DataManager manager) {
        try {
            byte[] encoded = Base64.decode(manager.readSecureValue("privateKey"), Base64.NO_WRAP);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (DataManager.DataNotFoundException | GeneralSecurityException | IllegalArgumentException e) {
            Timber.i(e, "No usable private key is stored.");
            return null;
        }
    }

    // Login session

    /**
     * Logged in while a session token is stored. Its expiry is left to the logged-in screen and the
     * server sync, which end the session when it is over.
     */
    public static boolean isLoggedIn(Context context) {
        return sessions(context).getString("session", null) != null;
    }

    public static void saveSession(Context context, String token) {
        sessions(context).edit().putString("session", token).commit();
    }

    public static void clearSession(Context context) {
        sessions(context).edit().remove("session").remove("futureInMilliseconds").commit();
    }

    /**
     * Default length of a login in milliseconds.
     */
    public static long getDefaultTime() {
        return general(ClefApplication.getInstance()).getLong("set_default_time", DEFAULT_LOGIN_TIME);
    }

    /**
     * Ends a login the server accepted: the session is stored with the default expiry, and the
     * LoginEvent puts the logged-in screen up.
     */
    public static void login(Activity activity, String sessionKey) {
        Context context = activity.getApplicationContext();
        saveSession(context, sessionKey);
        sessions(context).edit()
                .putLong("futureInMilliseconds", System.currentTimeMillis() + getDefaultTime())
                .commit();
        EventBus.getDefault().post(new LoginEvent(true));
    }

    /**
     * True while the offline login started at "offlineLogin" still runs.
     */
    public static boolean isOfflineLoginValid(Context context) {
        long startedAt = sessions(context).getLong("offlineLogin", 0L);
        return startedAt > 0 && System.currentTimeMillis() < startedAt + offlineLoginDuration;
    }

    // Wave customization

    /**
     * The saved customization, or null if none has been saved.
     */
    public static WaveCustomization loadCustomization(Context context) {
        String json = general(context).getString("waveCustomization", null);
        if (json == null) {
            return null;
        }
        try {
            List<WaveCustomization> saved = LoganSquare.parseList(json, WaveCustomization.class);
            return saved.isEmpty() ? null : saved.get(0);
        } catch (IOException | RuntimeException e) {
            Timber.i(e, "The saved wave customization could not be read.");
            return null;
        }
    }

    /**
     * Saves the customization and tells the screens showing a wave.
     */
    public static void saveCustomization(Context context, WaveCustomization customization) {
        try {
            String json = LoganSquare.serialize(Collections.singletonList(customization), WaveCustomization.class);
            general(context).edit().putString("waveCustomization", json).commit();
        } catch (IOException e) {
            Timber.i(e, "The wave customization could not be saved.");
            return;
        }
        EventBus.getDefault().post(new WaveColorSelectedEvent(customization));
    }

    /**
     * The wave every user starts with (id 1): solid blue, always unlocked.
     */
    public static WaveCustomization createDefaultCustomization(Context context) {
        WaveCustomization customization = new WaveCustomization();
        customization.id = 1;
        customization.name = "Clef Blue";
        customization.description = "The classic wave.";
        customization.color = defaultColor(context);
        customization.unlocked = true;
        customization.progress = new WaveCustomization.Progress();
        customization.progress.value = 1f;
        return customization;
    }

    public static WaveColor getWaveColor(Context context) {
        WaveCustomization customization = loadCustomization(context);
        if (customization != null && customization.color != null) {
            return customization.color;
        }
        return defaultColor(context);
    }

    static WaveColor defaultColor(Context context) {
        return new SolidColor(context.getResources().getColor(R.color.clefLightBlue));
    }

    // Wiping

    /**
     * Removes everything this app keeps about the user: settings, session, badges, the secure store,
     * the fingerprint key, the stored models and the pending logout notifications. The DataService
     * is asked to stop. The application keeps the manager it holds, so screens still open until
     * the DEACTIVATE broadcast closes them can still be injected with it.
     */
    public static void clearAllData(Context context) {
        Context appContext = context.getApplicationContext();
        for (String name : new String[] {GENERAL, SESSIONS, "storedBadges"}) {
            appContext.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        FingerprintAuthenticator.deleteKey(appContext);
        DataManager.clear(appContext);
        Delete.table(Action.class);
        Delete.table(Payload.class);
        Delete.table(UserAccount.class);
        Delete.table(Signature.class);
        Delete.table(DeviceActivation.class);
        Delete.table(MobileLogin.class);
        LocalNotification.cancelNotification(appContext, OFFLINE_NOTIFICATION_ID);
        LocalNotification.cancelNotification(appContext, LOGIN_NOTIFICATION_ID);

        Intent intent = new Intent("io.clef.GET_DATA");
        intent.setClass(appContext, DataService.class);
        appContext.stopService(intent);
    }
}
