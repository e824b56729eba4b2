/*
 * Carries a hide animation type that stays DEFAULT until the sender reassigns it.
 */
package io.clef.events;

import io.clef.views.OverlayDialog;

public class HideDialogEvent {
    public OverlayDialog.HideAnimationType hideAnimationType;

    public HideDialogEvent() {
        hideAnimationType = OverlayDialog.HideAnimationType.DEFAULT;
    }
}
