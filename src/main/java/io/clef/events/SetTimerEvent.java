/*
 * Carries a timeout in milliseconds; exactly -1 means there is no limit.
 */
package io.clef.events;

public class SetTimerEvent {
    public long timeoutMillis;

    public SetTimerEvent(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public final boolean isUnlimited() {
        return timeoutMillis == -1L;
    }
}
