/*
 * Contract for an authenticator screen: attach to an activity, bind an authenticator, reset its
 * state and show an Appearance of title, message and optional error.
 */
package io.clef.authenticators;

import android.support.v4.app.FragmentActivity;

public interface Fragment {
    public static final class Appearance {
        public String message;
        public String title;
        public String error = null;
    }

    void attachTo(FragmentActivity activity);
    void setAuthenticator(Authenticator authenticator);
    void reset();
    void setAppearance(Appearance appearance);
}
