/*
 * Mobile-login variant of the PIN screen: it inflates its own layout through the parent's
 * inflateView and adds a name label and an icon that callers fill through setName and setIcon. The
 * icon is loaded with Picasso, and any load still running is cancelled when the fragment pauses.
 */
package io.clef.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.clef.R;
import io.clef.controllers.MobileLoginActivity;

import timber.log.Timber;

public class MobileLoginPINAuthenticatorFragment extends PINAuthenticatorFragment implements MobileLoginActivity.AuthenticatorFragment {
    ImageView appIconView;
    TextView appNameView;

    @Override
    public final void setName(final String name) {
        Timber.d(name);

        // appNameView is only set by injection during onCreateView, so this must run after the
        // view has been created.
        appNameView.setText(name);
    }

    @Override
    public final void setIcon(final Uri uri) {
        // fit() scales the image to the view's measured size; both callbacks only log.
        Picasso.with(getContext()).load(uri).fit().into(appIconView, new Callback() {
            @Override
            public final void onSuccess() {
                Timber.d("Loaded image %s into the fingerprint authenticator.", uri.toString());
            }

            @Override
            public final void onError() {
                Timber.d("Failed to load image %s into the fingerprint authenticator.", uri.toString());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.mobile_login_pin_authenticator_fragment, inflater, container);
    }

    @Override
    public void onPause() {
        // Cancelling before super.onPause() drops a load still in flight instead of letting it
        // fill the paused view later.
        Picasso.with(getActivity().getBaseContext()).cancelRequest(appIconView);
        super.onPause();
    }
}
