/*
 * Holds no data; the class type itself is the whole message.
 */
package io.clef.events;

public class LockLoginStateEvent {}
