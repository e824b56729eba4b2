// Stand-in for EventBus (de.greenrobot.event): the bus's own runtime exception.
package de.greenrobot.event;

public class EventBusException extends RuntimeException {
    public EventBusException(String detailMessage) {
        super(detailMessage);
    }
}
