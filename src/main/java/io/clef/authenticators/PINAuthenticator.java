package io.clef.authenticators;

/**
 * Authenticator for secrets unlocked with the user-provided PIN.
 */
public class PINAuthenticator extends Authenticator {
    /**
     * Adds no behaviour beyond the non-null delegate rule in Authenticator.
     */
    public PINAuthenticator(AuthenticationDelegate delegate) {
        super(delegate);
    }
}
