/*
 * Stateless signal class whose only information is its own type.
 */
package io.clef.events;

public class ReleaseLoginStateEvent {}
