package io.clef.controllers;

/**
 * Start event
 * Contains a value
 */
public class OnStartEvent<T> {
    /**
     * The value carried by the event, of any type.
     */
    public T value;
    public OnStartEvent(T value) {
        this.value = value;
    }
}
