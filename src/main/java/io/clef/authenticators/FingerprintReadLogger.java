/*
 * An Rx action that logs the value carried by each read notification at info level, without acting
 * on it.
 */
package io.clef.authenticators;

import rx.Notification;
import rx.functions.Action1;

import timber.log.Timber;

public class FingerprintReadLogger implements Action1 {
    final FingerprintAuthenticator authenticator;

    public FingerprintReadLogger(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void call(Object notification) {
        Notification readResult = (Notification) notification;
        // Expects a notification that carries a value; a null value makes toString throw
        // NullPointerException.
        Timber.i("The magic is %s", readResult.value.toString());
    }
}
