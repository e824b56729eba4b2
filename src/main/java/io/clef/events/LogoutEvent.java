/*
 * Carries a confirmed flag, which the no-argument constructor sets to true.
 */
package io.clef.events;

public class LogoutEvent {
    public boolean confirmed;

    public LogoutEvent() {
        this(true);
    }

    public LogoutEvent(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
