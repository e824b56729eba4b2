/*
 * Carries a fragment to show plus animated and cancelable flags, both false until the sender sets
 * them.
 */
package io.clef.events;

import android.support.v4.app.Fragment;

public class ShowDialogEvent {
        public boolean animated;
        public boolean cancelable;
        public Fragment fragment;

        public ShowDialogEvent(Fragment fragment) {
            this.fragment = fragment;
            this.animated = false;
            this.cancelable = false;
        }
    }
