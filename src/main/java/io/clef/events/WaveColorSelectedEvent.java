/*
 * Carries one WaveCustomization as a public, reassignable field for the receiver.
 */
package io.clef.events;

import io.clef.models.WaveCustomization;

public class WaveColorSelectedEvent {
    public WaveCustomization customization;

    public WaveColorSelectedEvent(WaveCustomization customization) {
        this.customization = customization;
    }
}
