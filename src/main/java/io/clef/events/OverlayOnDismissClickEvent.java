/*
 * Empty class with no state; receivers distinguish it purely by type.
 */
package io.clef.events;

public class OverlayOnDismissClickEvent {}
