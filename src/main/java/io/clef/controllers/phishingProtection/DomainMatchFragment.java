/*
 * Shows the hostname-matching step of the phishing check, where the user picks which of two
 * hostnames matches or taps a third button. Two deferreds gate the entrance animation: one
 * resolves after the first layout pass, the other when the overlay animation end event arrives
 * over EventBus. The buttons slide in only once both have resolved. An answer disables the
 * buttons, sends a signed check request and hands any returned next route to the shared
 * PhishingRouter, along with a deferred whose rejection re-enables the buttons.
 */
package io.clef.controllers.phishingProtection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.events.OverlayAnimationEndEvent;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedAPIRequest;
import io.clef.tasks.SignedFormEncodingBuilder;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.android.AndroidDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.json.JSONArray;
import org.json.JSONObject;

public class DomainMatchFragment extends PhishingFragment {
  /**
   * Sent as the check request's type, which ties each answer to the hostname_match state.
   */
  private static final String matchType = PhishingRouter.hostnameMatchState;

  Button choice1Button;
  Button choice2Button;
  Button choice3Button;

  /**
   * PhishingRouter sets this before the fragment starts; entries 0 and 1 label the first two
   * buttons.
   */
  public JSONArray hostnames;
  DeferredObject layoutReady, animationEnded;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final View view = getActivity().getLayoutInflater()
        .inflate(R.layout.overlay_two_button, container, false);
    ButterKnife.inject(this, view);

    layoutReady = new DeferredObject<Boolean, Throwable, Void>();
    animationEnded = new DeferredObject<Boolean, Throwable, Void>();

    ViewTreeObserver vto = view.getViewTreeObserver();
    // If the observer is not alive, the listener is never added and layoutReady stays pending, so
    // the slide-in below does not run.
    if (vto.isAlive()) {
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
          ViewTreeObserver vto = view.getViewTreeObserver();
          // Removed on its first call, so the buttons are shifted and the deferred is resolved
          // only once.
          vto.removeGlobalOnLayoutListener(this);
          // Shifts each button left by the first button's width (a 320 px width gives -320) before
          // they are drawn.
          float offset = -choice1Button.getWidth();
          ViewHelper.setTranslationX(choice1Button, offset);
          ViewHelper.setTranslationX(choice2Button, offset);
          ViewHelper.setTranslationX(choice3Button, offset);
          layoutReady.resolve(true);
        }
      });
    }
    // Slide the buttons in once both the layout and the overlay animation are done
    new AndroidDeferredManager()
        .when(layoutReady, animationEnded)
        .done(new DoneCallback() {
          @Override public void onDone(Object result) {
            // Each animator runs from this offset back to 0, so with a 320 px width the buttons
            // travel from -320 to 0 over 400 ms.
            float offset = -choice1Button.getWidth();
            ViewHelper.setTranslationX(choice1Button, offset);
            ViewHelper.setTranslationX(choice2Button, offset);
            ViewHelper.setTranslationX(choice3Button, offset);

            ValueAnimator b1Anim = ObjectAnimator.ofFloat(choice1Button, "translationX", offset, 0f)
                .setDuration(400);
            ValueAnimator b2Anim = ObjectAnimator.ofFloat(choice2Button, "translationX", offset, 0f)
                .setDuration(400);
            ValueAnimator b3Anim = ObjectAnimator.ofFloat(choice3Button, "translationX", offset, 0f)
                .setDuration(400);

            // Staggers the starts at 0, 100 and 200 ms, so the third button settles 600 ms after
            // the set starts.
            b2Anim.mStartDelay = 100;
            b3Anim.mStartDelay = 200;

            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                Glider.glide(Skill.ExpoEaseOut, 400, b1Anim),
                Glider.glide(Skill.ExpoEaseOut, 400, b2Anim),
                Glider.glide(Skill.ExpoEaseOut, 400, b3Anim));
            set.start();
          }
        });

    return view;
  }

  @Override public void onStart() {
    super.onStart();
    choice1Button.setText(hostnames.optString(0));
    choice2Button.setText(hostnames.optString(1));
    // OverlayAnimationEndEvent reaches onEvent only between onStart and onStop.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  public final void onConfirm(Button button) {
    submitAnswer(button.getText().toString());
  }

  public final void submitAnswer(String answer) {
    // Disable the buttons until the answer has been checked
    choice1Button.setEnabled(false);
    choice2Button.setEnabled(false);
    choice3Button.setEnabled(false);

    final PhishingRouter router = this.router;
    final DeferredObject deferred = new DeferredObject();
    new SignedAPIRequest("user/login/phishing/check", router.dataManager)
        .addSignedParam("type", matchType)
        .addSignedParam("answer", answer)
        .addSignedParam("session_key", router.sessionKey)
        .execute(new JSONCallback() {
          @Override public void onFailure(Request originalRequest,
                                          SignedFormEncodingBuilder signedForm, Exception e) {
            showError(router.activity, e);
            deferred.reject(e);
          }

          @Override public void onJsonSuccess(JSONObject responseData) {
            // A next route passes the deferred to routeTo. For known routes routeTo resolves it
            // and the buttons stay disabled, but the confirm route rejects it if its own request
            // fails.
            if (responseData.has("next")) {
              String next = responseData.optString("next");
              router.routeTo(next, null, deferred);
            } else {
              // Without a route the buttons are enabled again.
              deferred.reject(null);
            }
          }
        });
    // Attaching this after execute still works, because a jdeferred promise runs a fail callback
    // at once if it is already rejected.
    deferred.fail(new FailCallback() {
      @Override public void onFail(Object result) {
        choice1Button.setEnabled(true);
        choice2Button.setEnabled(true);
        choice3Button.setEnabled(true);
      }
    });
  }

  public void onEvent(OverlayAnimationEndEvent event) {
    animationEnded.resolve(true);
  }
}
