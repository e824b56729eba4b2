/*
 * Carries one Android Intent as its sole payload to the receiver.
 */
package io.clef.events;

import android.content.Intent;

public class RegisterEvent {
    public Intent intent;

    public RegisterEvent(Intent intent) {
        this.intent = intent;
    }
}
