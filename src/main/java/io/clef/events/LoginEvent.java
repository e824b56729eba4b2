/*
 * Carries a loggedIn flag, which the no-argument constructor sets to true.
 */
package io.clef.events;

public class LoginEvent {
    public boolean loggedIn;

    public LoginEvent() {
        this(true);
    }

    public LoginEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
