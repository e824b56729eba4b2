/*
 * Empty marker class holding no fields, distinguished solely by its type.
 */
package io.clef.events;

public class FingerprintAppliedEvent {
}
