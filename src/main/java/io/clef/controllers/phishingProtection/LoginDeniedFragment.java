/*
 * Shows the one-button overlay that tells the user a login was denied, and offers a static action
 * that closes the dialog and restarts sync.
 */
package io.clef.controllers.phishingProtection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.events.HideDialogEvent;
import io.clef.events.RestartSyncEvent;

public class LoginDeniedFragment extends PhishingFragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater()
        .inflate(R.layout.overlay_one_button, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  public static void dismissAndResync() {
    // The hide event is posted before the sync restart.
    EventBus.getDefault().post(new HideDialogEvent());
    EventBus.getDefault().post(new RestartSyncEvent());
  }
}
