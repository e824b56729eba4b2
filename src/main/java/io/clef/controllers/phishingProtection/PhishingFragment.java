/*
 * Base for the phishing-check overlays, tying the shared PhishingRouter to the fragment's
 * lifecycle.
 */
package io.clef.controllers.phishingProtection;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import io.clef.controllers.BaseUnlockedFragment;

public class PhishingFragment extends BaseUnlockedFragment {
  PhishingRouter router;

  @Override
  public void onStart() {
    super.onStart();
    // router must be set before start; registering it lets its onEvent receive overlay dismiss
    // clicks while the fragment is shown.
    EventBus.getDefault().register(router);
  }

  @Override
  public void onStop() {
    super.onStop();

    // A session still on unverified_browser is saved for PhishingRouter.restore, and any other
    // route wipes the stored keys.
    if (router.isUnverified()) {
      // Save this router to shared prefs in case the app is backgrounded
      SharedPreferences.Editor editor = router.activity.getSharedPreferences("sessions", Context.MODE_PRIVATE).edit();
      editor.putString("phishing:sessionKey", router.sessionKey);
      editor.putString("phishing:currentRoute", router.currentRoute);
      if (router.data != null) editor.putString("phishing:data", router.data.toString());
      editor.commit();
    } else {
      router.clearSession();
    }

    EventBus.getDefault().unregister(router);
  }
}
