/*
 * Generic holder that passes one payload of any type to its receiver.
 */
package io.clef.events;

public class OnStopEvent<T> {
    public T payload;

    public OnStopEvent(T payload) {
        this.payload = payload;
    }
}
