package io.clef.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.squareup.okhttp.Request;

import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedFormEncodingBuilder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The device's secure store: string values kept in private SharedPreferences, each encrypted with
 * AES-GCM under a key derived (PBKDF2) from the secret, i.e. the PIN or, during a reactivation,
 * the temporary token. A stored check value tells whether a secret is the right one.
 */
public class DataManager {
    private static final String STORE_NAME = "secureStore";
    private static final String SALT = "salt";
    private static final String CHECK = "check";
    private static final String VALUE_PREFIX = "value:";
    private static final String CHECK_TEXT = "io.clef.secureStore";

    private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA1";
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 256;
    private static final int SALT_BYTES = 16;
    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private static final SecureRandom random = new SecureRandom();

    /** The secret that unlocked this store. */
    public String secret;
    /** The secret the server knows, sent as "secret" when setting a new one. */
    public String authPassword;
    /** A new secret sent to the server and not yet accepted. */
    public String cachedSecret;

    private final SharedPreferences store;
    private SecretKey key;

    private DataManager(SharedPreferences store, String secret, SecretKey key) {
        this.store = store;
        this.secret = secret;
        this.authPassword = secret;
        this.key = key;
    }

    static SharedPreferences getStore(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts a new, empty store protected by the secret. Whatever was stored before is dropped.
     */
    static DataManager create(Context context, String secret) {
        requireSecret(secret);
        SharedPreferences store = getStore(context);
        byte[] salt = new byte[SALT_BYTES];
        random.nextBytes(salt);
        SecretKey key = deriveKey(secret, salt);
        store.edit()
                .clear()
                .putString(SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(CHECK, encrypt(key, CHECK_TEXT))
                .commit();
        return new DataManager(store, secret, key);
    }

    /**
     * Opens the existing store. Returns null when the secret is not the one it was locked with.
     */
    static DataManager open(Context context, String secret) {
        requireSecret(secret);
        SharedPreferences store = getStore(context);
        SecretKey key = keyFor(store, secret);
        if (key == null) {
            return null;
        }
        return new DataManager(store, secret, key);
    }

    /**
     * Deletes the whole store: it can no longer be opened or unlocked. A manager still open on it
     * reads what it held in memory until it is dropped.
     */
    public static void clear(Context context) {
        context.getApplicationContext().deleteSharedPreferences(STORE_NAME);
    }

    private static void requireSecret(String secret) {
        if (secret == null || secret.length() == 0) {
            throw new IllegalArgumentException("No secret was given.");
        }
    }

    /**
     * The key the secret gives for this store, or null if it does not open the check value.
     */
    private static SecretKey keyFor(SharedPreferences store, String secret) {
        String salt = store.getString(SALT, null);
        String check = store.getString(CHECK, null);
        if (salt == null || check == null) {
            throw new IllegalArgumentException("There is no secure store on this device.");
        }
        SecretKey key = deriveKey(secret, Base64.decode(salt, Base64.NO_WRAP));
        try {
            return CHECK_TEXT.equals(decrypt(key, check)) ? key : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKey deriveKey(String secret, byte[] salt) {
        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, ITERATIONS, KEY_BITS);
        try {
            byte[] keyBytes = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(spec).getEncoded();
            return new SecretKeySpec(keyBytes, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Key derivation is not available.", e);
        } finally {
            spec.clearPassword();
        }
    }

    /** Base64 of the IV followed by the ciphertext and its tag. */
    private static String encrypt(SecretKey key, String value) {
        try {
            byte[] iv = new byte[IV_BYTES];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Encryption is not available.", e);
        }
    }

    private static String decrypt(SecretKey key, String stored) throws GeneralSecurityException {
        byte[] in = Base64.decode(stored, Base64.NO_WRAP);
        if (in.length <= IV_BYTES) {
            throw new GeneralSecurityException("Stored value is too short.");
        }
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, in, 0, IV_BYTES));
        byte[] plain = cipher.doFinal(in, IV_BYTES, in.length - IV_BYTES);
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * Encrypts and keeps value under key; a null value removes the key.
     */
    public synchronized void storeSecureValue(String value, String key) {
        if (value == null) {
            store.edit().remove(VALUE_PREFIX + key).commit();
        } else {
            store.edit().putString(VALUE_PREFIX + key, encrypt(this.key, value)).commit();
        }
    }

    public synchronized String readSecureValue(String key) throws DataNotFoundException {
        String stored = store.getString(VALUE_PREFIX + key, null);
        if (stored == null) {
            throw new DataNotFoundException(key);
        }
        try {
            return decrypt(this.key, stored);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            DataNotFoundException exception = new DataNotFoundException(key);
            exception.initCause(e);
            throw exception;
        }
    }

    /**
     * Whether pin is the secret this store is locked with. Changes nothing.
     */
    public synchronized boolean attemptUnlock(String pin) {
        if (pin == null || pin.length() == 0) {
            return false;
        }
        try {
            return keyFor(store, pin) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Re-encrypts every stored value under newSecret, which from then on is the secret of this
     * store and the one the server knows.
     */
    public synchronized void changePassword(String newSecret) {
        requireSecret(newSecret);
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(VALUE_PREFIX) && entry.getValue() instanceof String) {
                try {
                    values.put(entry.getKey(), decrypt(key, (String) entry.getValue()));
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    Timber.i(e, "Dropping unreadable secure value %s.", entry.getKey());
                }
            }
        }
        byte[] salt = new byte[SALT_BYTES];
        random.nextBytes(salt);
        SecretKey newKey = deriveKey(newSecret, salt);
        SharedPreferences.Editor editor = store.edit().clear()
                .putString(SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
                .putString(CHECK, encrypt(newKey, CHECK_TEXT));
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), encrypt(newKey, entry.getValue()));
        }
        editor.commit();
        key = newKey;
        secret = newSecret;
        authPassword = newSecret;
    }

    public static class DataNotFoundException extends Exception {
        public DataNotFoundException(String key) {
            super("No secure value stored under \"" + key + "\".");
        }
    }

    /**
     * Answers "user/secret/set": once the server has taken the new secret, the store is
     * re-encrypted under it. Either way the pending secret is dropped.
     */
    public static class SetCachedSecretCallback extends JSONCallback {
        final DataManager dataManager;
        final String newSecret;

        public SetCachedSecretCallback(DataManager dataManager, String newSecret) {
            this.dataManager = dataManager;
            this.newSecret = newSecret;
        }

        @Override
        public void onJsonSuccess(JSONObject data) {
            dataManager.changePassword(newSecret);
            dataManager.cachedSecret = null;
            Timber.d("The new secret is in use.");
        }

        @Override
        public void onFailure(Request request, SignedFormEncodingBuilder params, Exception err) {
            // The screen has already closed, so the old secret simply stays.
            Timber.i(err, "The server did not take the new secret; keeping the old one.");
            dataManager.cachedSecret = null;
        }
    }
}
