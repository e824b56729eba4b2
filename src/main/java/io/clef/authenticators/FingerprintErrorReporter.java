/*
 * An Rx error action that logs the throwable and forwards it to the authenticator's delegate as an
 * authentication failure.
 */
package io.clef.authenticators;

import rx.functions.Action1;

import timber.log.Timber;

public class FingerprintErrorReporter implements Action1 {
    final FingerprintAuthenticator authenticator;

    public FingerprintErrorReporter(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void call(Object o) {
        Throwable e = (Throwable) o;
        Timber.i(e, "Encountered an exception whilst attempting to read fingerprint.");
        // Expects every error to be an AuthenticationException; any other Throwable fails this
        // cast with ClassCastException.
        this.authenticator.delegate.onAuthenticationFailed((Authenticator.AuthenticationException) e);
    }
}
