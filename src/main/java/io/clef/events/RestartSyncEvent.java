/*
 * Carries nothing; receivers can react only to its type.
 */
package io.clef.events;

public class RestartSyncEvent {}
