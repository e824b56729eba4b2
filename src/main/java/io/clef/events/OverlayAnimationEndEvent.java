/*
 * Field-less marker class; only its type carries any meaning.
 */
package io.clef.events;

public class OverlayAnimationEndEvent {}
