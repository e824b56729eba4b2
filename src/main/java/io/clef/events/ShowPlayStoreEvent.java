/*
 * Signal class with no data, recognised by receivers only through its type.
 */
package io.clef.events;

public class ShowPlayStoreEvent {}
