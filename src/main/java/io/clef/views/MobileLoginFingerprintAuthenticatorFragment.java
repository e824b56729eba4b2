/*
 * A fingerprint authenticator fragment that also shows an app name and icon, set through
 * MobileLoginActivity.AuthenticatorFragment's setName and setIcon. onCreateView passes its own
 * layout to the inherited inflateView. The icon is loaded asynchronously by Picasso and sized to
 * the view, and success or failure is only logged. onPause cancels any pending icon load.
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

public class MobileLoginFingerprintAuthenticatorFragment
    extends FingerprintAuthenticatorFragment implements MobileLoginActivity.AuthenticatorFragment {

  TextView appNameView;
  ImageView appIconView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflateView(R.layout.mobile_login_fingerprint_authenticator_fragment, inflater, container);
  }

  /**
   * Does nothing while the views are not injected (the dialog is not shown without a fingerprint
   * set up).
   */
  @Override
  public final void setName(String appName) {
    if (appNameView == null) return;
    appNameView.setText(appName);
  }

  @Override
  public final void setIcon(final Uri uri) {
    // Same guard as setName: before injection there is no icon view, so nothing is loaded.
    if (appIconView == null) return;
    // fit() waits until appIconView has been measured and then resizes the image to the view's
    // bounds. The callback only writes a debug log line.
    Picasso.with(getContext())
        .load(uri)
        .fit()
        .into(appIconView, new Callback() {
          @Override public void onSuccess() {
            Timber.d("Loaded image %s into the fingerprint authenticator.", uri.toString());
          }

          @Override
          public void onError() {
            Timber.d("Failed to load image %s into the fingerprint authenticator.", uri.toString());
          }
        });
  }

  @Override
  public void onPause() {
    // Cancelling before super.onPause keeps a load still in flight from writing into the icon view
    // after the fragment pauses.
    Picasso.with(getActivity().getBaseContext()).cancelRequest(appIconView);
    super.onPause();
  }
}
