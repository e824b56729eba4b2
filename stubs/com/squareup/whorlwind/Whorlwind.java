// Stand-in for Whorlwind (com.squareup.whorlwind, the RxJava 1 line): keeps values in a storage,
// encrypted with AES-GCM (javax.crypto) under a key kept in the same storage under the keyring's
// name, and hands a value back only after the framework's FingerprintManager has read an enrolled
// finger. Under Robolectric, ShadowFingerprintManager plays the sensor.
package com.squareup.whorlwind;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public final class Whorlwind {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private final FingerprintManager fingerprintManager;
    private final SharedPreferencesStorage storage;
    private final String keyAlias;

    private Whorlwind(Context context, SharedPreferencesStorage storage, String keyAlias) {
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
        this.storage = storage;
        this.keyAlias = keyAlias;
    }

    /** A keyring named keyAlias over storage. */
    public static Whorlwind create(Context context, SharedPreferencesStorage storage, String keyAlias) {
        return new Whorlwind(context, storage, keyAlias);
    }

    /** True when the device has a fingerprint sensor and at least one enrolled finger. */
    public boolean canStoreSecurely() {
        return fingerprintManager != null
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Encrypts value and stores it under name (a null value removes it). Blocking. Throws
     * IllegalStateException when the device cannot guard the value with a fingerprint.
     */
    public void write(String name, ByteString value) {
        if (!canStoreSecurely()) {
            throw new IllegalStateException("Can't store securely: no fingerprint hardware or no enrolled finger.");
        }
        if (value == null) {
            storage.remove(name);
            return;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(value.utf8().getBytes(StandardCharsets.UTF_8));
            storage.put(name, ByteString.encodeUtf8(Base64.encodeToString(iv, Base64.NO_WRAP)
                    + "." + Base64.encodeToString(sealed, Base64.NO_WRAP)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Could not encrypt the value for " + name, e);
        }
    }

    /**
     * Reads the value stored under name. When nothing is stored this gives READY with a null value
     * at once. Otherwise the sensor listens until unsubscribed or finished: each unknown finger
     * gives AUTHORIZATION_ERROR, each hint from the sensor RECOVERABLE_ERROR, and the read ends with
     * READY and the decrypted value, or with UNRECOVERABLE_ERROR when the sensor gives up or the
     * device has none.
     */
    public Observable<ReadResult> read(final String name) {
        return Observable.create(new Observable.OnSubscribe<ReadResult>() {
            @Override
            public void call(final Subscriber<? super ReadResult> subscriber) {
                if (!canStoreSecurely()) {
                    subscriber.onNext(new ReadResult(ReadResult.ReadState.UNRECOVERABLE_ERROR, null));
                    subscriber.onCompleted();
                    return;
                }
                final ByteString stored = storage.get(name);
                if (stored == null) {
                    subscriber.onNext(new ReadResult(ReadResult.ReadState.READY, null));
                    subscriber.onCompleted();
                    return;
                }

                final CancellationSignal cancellation = new CancellationSignal();
                subscriber.add(new Subscription() {
                    @Override
                    public void unsubscribe() {
                        cancellation.cancel();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return cancellation.isCanceled();
                    }
                });

                fingerprintManager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        ByteString value;
                        try {
                            value = decrypt(stored);
                        } catch (GeneralSecurityException | IllegalArgumentException e) {
                            subscriber.onError(e);
                            return;
                        }
                        subscriber.onNext(new ReadResult(ReadResult.ReadState.READY, value));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new ReadResult(ReadResult.ReadState.AUTHORIZATION_ERROR, null));
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new ReadResult(ReadResult.ReadState.RECOVERABLE_ERROR, null));
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(new ReadResult(ReadResult.ReadState.UNRECOVERABLE_ERROR, null));
                            subscriber.onCompleted();
                        }
                    }
                }, null);
            }
        });
    }

    private ByteString decrypt(ByteString stored) throws GeneralSecurityException {
        String text = stored.utf8();
        int dot = text.indexOf('.');
        if (dot < 0) {
            throw new GeneralSecurityException("The stored value is not one this keyring wrote.");
        }
        byte[] iv = Base64.decode(text.substring(0, dot), Base64.NO_WRAP);
        byte[] sealed = Base64.decode(text.substring(dot + 1), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(TAG_BITS, iv));
        return ByteString.encodeUtf8(new String(cipher.doFinal(sealed), StandardCharsets.UTF_8));
    }

    /** The keyring's key, made on first use. */
    private SecretKey key() throws GeneralSecurityException {
        synchronized (Whorlwind.class) {
            ByteString kept = storage.get(keyAlias);
            if (kept != null) {
                return new SecretKeySpec(Base64.decode(kept.utf8(), Base64.NO_WRAP), "AES");
            }
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey key = generator.generateKey();
            storage.put(keyAlias, ByteString.encodeUtf8(Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)));
            return key;
        }
    }
}
