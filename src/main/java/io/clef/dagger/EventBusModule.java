/*
 * Hands out the process-wide default EventBus from greenrobot's library.
 */
package io.clef.dagger;

import de.greenrobot.event.EventBus;

public class EventBusModule {
    static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
