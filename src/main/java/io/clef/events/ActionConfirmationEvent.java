/*
 * Carries one mutable Action reference to whoever receives this event.
 */
package io.clef.events;

import io.clef.models.Action;

public class ActionConfirmationEvent {
    public Action action;

    public ActionConfirmationEvent(Action action) {
        this.action = action;
    }
}
