/*
 * Carries one int page value; no range is checked here.
 */
package io.clef.events;

public class ViewPageEvent {
    public int page;

    public ViewPageEvent(int page) {
        this.page = page;
    }
}
