/*
 * Empty signal class holding no fields; its type is the message.
 */
package io.clef.events;

public class RequestToSetFingerprintEvent {}
