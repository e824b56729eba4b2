/*
 * Carries an optional token and its lifetime, and fixes the expiry time once at construction; a
 * duration of 60000 expires one minute later.
 */
package io.clef.events;

public class LoginStateSyncedEvent {
    public String token;
    public long durationMillis;
    public long expiresAtMillis;

    public LoginStateSyncedEvent(String token, Long durationMillis) {
        this.token = token;
        // A null Long fails here with NullPointerException when it is unboxed.
        this.durationMillis = durationMillis;
        expiresAtMillis = System.currentTimeMillis() + this.durationMillis;
    }

    public final boolean hasToken() {
        return token != null;
    }
}
