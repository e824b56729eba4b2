/*
 * Base for unlock methods: each holds a delegate that receives either the obtained secret or an
 * AuthenticationException, and construction fails fast on a null delegate.
 */
package io.clef.authenticators;

public abstract class Authenticator {
    public AuthenticationDelegate delegate;

    public interface AuthenticationDelegate {
        void onAuthenticationFailed(AuthenticationException e);
        void onSecretObtained(String secret);
    }

    public Authenticator(AuthenticationDelegate delegate) {
        if (delegate == null) {
            throw new NullPointerException("No delegate was provided.");
        }

        this.delegate = delegate;
    }

    /**
     * Inner class, so each instance needs an enclosing Authenticator instance.
     */
    public class AuthenticationException extends Exception {
        public AuthenticationException(String message) {
            super(message);
        }
    }
}
