/*
 * Keeps a device secret in a fingerprint-guarded Whorlwind keyring over shared preferences named
 * "fingerprint". On an instance, initialize must run before storage or keyring is used, and
 * clearSubscriptions must run before subscribe, which adds each procedure's Subscription to the
 * composite that clearSubscriptions installs. The static methods hasStoredKey, saveKey and
 * deleteKey build their own storage over the same preference name and alias, so they need no
 * initialized instance.
 */
package io.clef.authenticators;

import android.content.Context;

import com.squareup.whorlwind.ReadResult;
import com.squareup.whorlwind.SharedPreferencesStorage;
import com.squareup.whorlwind.Whorlwind;

import java.util.Set;

import okio.ByteString;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class FingerprintAuthenticator extends Authenticator {
    /**
     * saveKey passes the same file name as initialize, so both reach one keyring.
     */
    private static final String KEYRING_FILENAME = "clef_keyring";
    /**
     * Storage key of the secret; hasStoredKey and deleteKey read and remove it straight from
     * storage, without Whorlwind or a fingerprint.
     */
    private static final String KEYRING_ALIAS = "private_key_for_device";

    public SharedPreferencesStorage storage;
    public Whorlwind keyring;

    public ConnectableObservable<ReadResult> readings;
    public CompositeSubscription subscriptions;

    public FingerprintAuthenticator(AuthenticationDelegate delegate) {
        super(delegate);
    }

    public final void initialize(Context context) {
        this.storage = createStorage(context);
        this.keyring = Whorlwind.create(context, storage, KEYRING_FILENAME);
    }

    /**
     * Every path builds storage here, keeping the preference name the same for instance and static
     * methods.
     */
    private static SharedPreferencesStorage createStorage(Context context) {
        return new SharedPreferencesStorage(context, "fingerprint");
    }

    public final void clearSubscriptions() {
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();

            // Release any subscriptions still held by the composite
            CompositeSubscription current = this.subscriptions;
            // If the composite still reports live after unsubscribe, its set is taken and nulled
            // under the composite's lock, then unsubscribed outside it, so no held subscription is
            // left running.
            if (!current.unsubscribed) {
                Set<Subscription> pending = null;
                synchronized (current) {
                    if (!current.unsubscribed && current.subscriptions != null) {
                        pending = current.subscriptions;
                        current.subscriptions = null;
                    }
                }
                if (pending != null) {
                    CompositeSubscription.unsubscribeFromAll(pending);
                }
            }
        }

        // A new composite is needed because an unsubscribed CompositeSubscription at once
        // unsubscribes anything added later; this also covers the first call, when subscriptions
        // is null.
        this.subscriptions = new CompositeSubscription();
        Timber.d("Cleared subscriptions.");
    }

    public final void subscribe(Func1<ConnectableObservable<ReadResult>, Subscription> procedure) {
        // subscriptions starts null, so calling this before clearSubscriptions throws
        // NullPointerException.
        this.subscriptions.add(procedure.call(this.readings));
    }

    public static boolean hasStoredKey(Context context) {
        SharedPreferencesStorage storage = createStorage(context);
        ByteString value = storage.get(KEYRING_ALIAS);
        Timber.d("What's the value? %s", value == null ? "NOPE" : value.toString());
        // True when any value sits under the alias; the value is not decrypted and no fingerprint
        // is asked for.
        return storage.get(KEYRING_ALIAS) != null;
    }

    /**
     * Uses a new Whorlwind with the same storage and file name as initialize. The Throwable
     * callback passes the error to the deferred; the value callback stores the encoded secret and
     * passes Boolean true, or passes on the error when the keyring can't store it (no enrolled
     * finger, say).
     */
    public static Promise saveKey(Context context, String secret) {
        final Deferred deferred = new DeferredObject<>();
        final Promise deferredPromise = deferred.promise();

        final Whorlwind whorlwind = Whorlwind.create(context, createStorage(context), KEYRING_FILENAME);
        // observeOn(Schedulers.io()) moves the write to an io thread, so the promise settles off
        // the caller's thread.
        Observable.just(ByteString.encodeUtf8(secret)).observeOn(Schedulers.io()).doOnError(new Action1() {
            @Override
            public final void call(Object o) {
                Throwable e = (Throwable) o;
                deferred.reject(e);
            }
        }).subscribe(new Action1() {
            @Override
            public final void call(Object encodedSecret) {
                try {
                    whorlwind.write(KEYRING_ALIAS, (ByteString) encodedSecret);
                } catch (RuntimeException e) {
                    deferred.reject(e);
                    // Returning after reject keeps resolve from running on an already rejected
                    // deferred.
                    return;
                }
                deferred.resolve(true);
            }
        });

        return deferredPromise;
    }

    public static void deleteKey(Context context) {
        createStorage(context).remove(KEYRING_ALIAS);
    }

    public class NotSupportedException extends AuthenticationException {
        protected NotSupportedException() {
            // Null message, so getLocalizedMessage is null and ClefActivity.showError would set a
            // null error.
            super(null);
        }
    }

    public class NotFullyConfiguredException extends AuthenticationException {
        public NotFullyConfiguredException() {
            super("This device has not not yet been set up for fingerprint recognition.");
        }
    }
}
