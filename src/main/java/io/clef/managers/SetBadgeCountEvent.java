/*
 * Carries a new badge count and the BadgeManager that posted it on the event bus.
 */
package io.clef.managers;

public class SetBadgeCountEvent {
    public int count;
    public BadgeManager source;

    public SetBadgeCountEvent(BadgeManager source, int count) {
        this.count = count;
        this.source = source;
    }
}
