/*
 * Runs the main screen. It swaps either a logged-in fragment or a scanner into the
 * overlay_dialog_fragment container according to the login state, and shows child fragments inside
 * an OverlayDialog. It is registered on the default EventBus with priority 1 from onCreate until
 * onDestroy. onStart posts a SyncLoginStateEvent, and the LoginStateSyncedEvent reply saves or
 * clears the stored session. On a mismatch it shows syncDialog, stops delivery of that event to
 * lower-priority subscribers and refreshes the views. The handlers use the injected views and
 * syncDialog, so events that reach them before onCreateView has run find those fields unset.
 */
package io.clef.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.segment.analytics.Properties;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;
import de.greenrobot.event.ThreadMode;

import io.clef.ClefApplication;
import io.clef.LocalNotification;
import io.clef.R;
import io.clef.controllers.BaseUnlockedFragment;
import io.clef.controllers.LoggedInFragment;
import io.clef.controllers.OnStartEvent;
import io.clef.controllers.ScannerFragment;
import io.clef.controllers.SimulatorScannerFragment;
import io.clef.controllers.offlineMode.OfflineLogoutReminderFragment;
import io.clef.events.DismissOfflineModeEvent;
import io.clef.events.HideDialogEvent;
import io.clef.events.LoginEvent;
import io.clef.events.LoginStateSyncedEvent;
import io.clef.events.LogoutEvent;
import io.clef.events.ShowDialogEvent;
import io.clef.events.SyncLoginStateEvent;
import io.clef.managers.BadgeManager;
import io.clef.singletons.Constants;
import io.clef.singletons.User;
import io.clef.util.Cleflytics;

import java.util.ArrayList;

public class RootFragment extends BaseUnlockedFragment {
  ImageButton settingsButton;
  ImageButton alertIconButton;
  OverlayDialog overlayDialog;
  ImageButton debugButton;
  /**
   * Rebuilt on every refreshLoginState and null until the first onCreateView, which is why
   * setUserVisibleHint checks it.
   */
  BadgeManager badgeManager;
  /**
   * Indeterminate progress dialog. It is shown on a login mismatch and dismissed when a fragment
   * of this manager reports OnStartEvent.
   */
  MaterialDialog syncDialog;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_root, container, false);
    ButterKnife.inject(this, view);
    // Must follow inject, because the refresh hands settingsButton to BadgeManager and toggles
    // alertIconButton.
    refreshLoginState(false);
    syncDialog = new MaterialDialog.Builder(getActivity()).title(getString(R.string.general_loggingin)).progress(true, 0).build();

    if(!Constants.DEBUG) debugButton.setVisibility(View.GONE);
    return view;
  }

  /**
   * Logs one "Saw Notification" analytics event, tagged as coming from the menu toggle, with the
   * given count.
   */
  private static void trackNotificationsSeen(int notificationCount) {
    Properties properties = new Properties();
    properties.put( "Type", "Menu Toggle" );
    properties.put("Notification Count", notificationCount);
    Cleflytics.getInstance().track("Saw Notification", properties);
  }

  /**
   * The icon shows only while the offline login is valid. INVISIBLE keeps its layout space, so the
   * toolbar does not shift when it toggles.
   */
  private void updateAlertVisibility() {
    Context context = getActivity().getApplicationContext();

    if(User.INSTANCE.isOfflineLoginValid(context)) {
      alertIconButton.setVisibility(View.VISIBLE);
    } else {
      alertIconButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Priority 1 delivers events here before subscribers at the default priority 0, which is what
    // lets the cancel below keep them from seeing a mismatched sync.
    EventBus.getDefault().register(this, 1);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  // Ask for the current login state so it can be compared with the locally saved one
  @Override
  public void onStart() {
    super.onStart();
    // The answer comes back as LoginStateSyncedEvent, handled below.
    EventBus.getDefault().post(new SyncLoginStateEvent(dataManager));
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // This may be called before onCreateView, when badgeManager is still null. The count is
    // tracked only when it is nonzero.
    if (isVisibleToUser && null != badgeManager) {
      int notificationCount = badgeManager.count;
      if(notificationCount != 0) trackNotificationsSeen(notificationCount);
    }
  }

  /**
   * animate is false on first creation and true after a sync mismatch. It is passed to the Login
   * or Logout event, which decides whether the swap slides. A fresh BadgeManager is built on every
   * call.
   */
  private void refreshLoginState(boolean animate) {
    if (User.isLoggedIn(getActivity().getApplicationContext())) onEvent(new LoginEvent( animate ));
    else onEvent(new LogoutEvent( animate ));

    updateAlertVisibility();

    badgeManager = new BadgeManager( getActivity(), "unlockedWaveCustomizations", settingsButton );
    if (badgeManager.count.intValue() > 0) trackNotificationsSeen(badgeManager.count.intValue());
  }

  // The local login state can go out of sync with the state reported in the synced event. The stored
  // session is updated either way; on a mismatch the login or logout views are shown again.
  public void onEvent(LoginStateSyncedEvent event) {
    Context context = getActivity().getApplicationContext();

    // loginDiscrepancy is true exactly when the two flags differ. For example, stored as logged in
    // but no token reported gives true, and both false gives false.
    boolean logInReported       = event.hasToken(),
        logInFromLocalState = User.isLoggedIn(context),
        loginDiscrepancy      = (logInFromLocalState && !logInReported) || (!logInFromLocalState && logInReported);

    User user = User.INSTANCE;
    Context appContext = ClefApplication.getInstance().getApplicationContext();
    // The session expiry is kept in the private "sessions" preferences under
    // "futureInMilliseconds", and commit writes it synchronously.
    SharedPreferences preferences = appContext.getSharedPreferences("sessions", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();

    if (logInReported) {
      user.saveSession(appContext, event.token);

      editor.putLong("futureInMilliseconds", event.expiresAtMillis);
      editor.commit();
    }
    else {
      User.clearSession(appContext);
    }
    if (loginDiscrepancy) {
      // The checks that follow mirror those of EventBus cancelEventDelivery. They throw
      // EventBusException unless this handler is running on the posting thread for this very event
      // in PostThread mode.
      syncDialog.show();
      // Stop delivering this event to other subscribers
      EventBus.PostingThreadState eventBusInternal = EventBus.getDefault().currentPostingThreadState.get();
      if (!eventBusInternal.isPosting) {
        throw new EventBusException(
            "This method may only be called from inside event handling methods on the posting thread");
      } else if (event == null) {
        throw new EventBusException("Event may not be null");
      } else if (eventBusInternal.event != event) {
        throw new EventBusException("Only the currently handled event may be aborted");
      } else if (eventBusInternal.subscription.subscriberMethod.threadMode != ThreadMode.PostThread) {
        throw new EventBusException(" event handlers may only abort the incoming event");
      }

      // Subscribers with lower priority than this one do not receive the event.
      eventBusInternal.canceled = true;

      // Rebuilds the views with animation. syncDialog stays up until the new fragment's
      // OnStartEvent arrives.
      refreshLoginState(true);
    }
  }

  /**
   * Dismisses the sync dialog only when the fragment that started belongs to this fragment
   * manager, such as the one just swapped in by a refresh.
   */
  public void onEvent(OnStartEvent<Fragment> event) {
    if (getFragmentManager().getFragments().contains(event.value)) {
      if (syncDialog.isShowing()){
        syncDialog.dismiss();
      }
    }
  }

  /**
   * Slide animations apply only when event.loggedIn is set. commit is asynchronous, so the
   * replacement happens on a later pass.
   */
  public void onEvent(LoginEvent event) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    if(event.loggedIn) {
      transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    transaction.replace(R.id.overlay_dialog_fragment, new LoggedInFragment()).commit();

    updateAlertVisibility();
  }

  /**
   * Emulator builds get SimulatorScannerFragment instead of the camera scanner. The slide
   * animations run only when event.confirmed is set.
   */
  public void onEvent(LogoutEvent event) {
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    if (event.confirmed) {
      transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    transaction.replace(R.id.overlay_dialog_fragment, Constants.IS_EMULATOR ? new SimulatorScannerFragment() : new ScannerFragment())
        .commit();
  }

  /**
   * Hides the overlay with the default hide, with no choice of animation.
   */
  public void onEvent(OfflineLogoutReminderFragment.DismissEvent event) {
    overlayDialog.clearAnimation();
    overlayDialog.hide(this);
  }

  /**
   * Hides the overlay through the HideDialogEvent handler directly. The start time is stamped and
   * notifications scheduled only if offline login is not already valid, so a repeat dismiss does
   * not restart the timer.
   */
  public void onEvent(DismissOfflineModeEvent event) {
    onEvent(new HideDialogEvent());

    User user = User.INSTANCE;
    Context context = getActivity().getApplicationContext();

    if (!user.isOfflineLoginValid(context)) {
      /* Let's kick off all our local notifications */
      SharedPreferences prefs = context.getSharedPreferences("sessions", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      long currentTime = System.currentTimeMillis();
      editor.putLong("offlineLogin", currentTime);
      editor.commit();
      // Example: with offlineLoginDuration of 3600000 ms, the warning fires 55 minutes from now
      // and the logged-out notice fires at 60.
      long fireTime = currentTime + user.offlineLoginDuration;

      // 5 × 60 × 1000 = 300000 ms, which fits easily in an int before widening.
      long fiveMinutesInMilliseconds = 1000 * 60 * 5;
      LocalNotification.scheduleNotification(context, User.OFFLINE_NOTIFICATION_ID, fireTime - fiveMinutesInMilliseconds, "Clef", "You'll be logged out in 5 minutes.");
      LocalNotification.scheduleNotification(context, User.LOGIN_NOTIFICATION_ID, fireTime, "Clef", "You've been logged out of Clef.");
    }
    updateAlertVisibility();
  }

  /**
   * clearAnimation runs first in both branches. Any hideAnimationType other than the two handled
   * leaves the dialog showing.
   */
  public void onEvent(HideDialogEvent event) {
    OverlayDialog dialog = overlayDialog;
    OverlayDialog.HideAnimationType hideAnimationType = event.hideAnimationType;
    dialog.clearAnimation();
    if (hideAnimationType.equals(OverlayDialog.HideAnimationType.DEFAULT)) {
      dialog.hide(this);
    } else if (hideAnimationType.equals(OverlayDialog.HideAnimationType.SLIDE_OUT_LEFT)) {
      // Slide the dialog off to the left before hiding it
      float startX = ViewHelper.getTranslationX(dialog.overlayFrame);
      // The frame ends shifted left by its width less 50 px, so 50 px remain on screen. For
      // example, a 1000 px frame ends at translationX −950.
      ObjectAnimator animator = ObjectAnimator.ofFloat(dialog.overlayFrame, "translationX", new float[]{startX, -dialog.overlayFrame.getWidth() + 50});
      animator.setInterpolator(new AccelerateInterpolator());
      animator.setDuration(200L);
      animator.addListener(new OverlayDialog.SlideOutEndListener(dialog, this, startX));
      animator.start();
    }
  }

  /**
   * Shows the event's fragment in the overlay and sizes the frame. If the overlay is already
   * visible the height is animated; otherwise it is set at once.
   */
  public void onEvent(ShowDialogEvent event) {
    OverlayDialog dialog = overlayDialog;
    Fragment fragment = event.fragment;
    boolean animated = event.animated;
    boolean cancelable = event.cancelable;
    // Only cancelable dialogs show the dismiss button.
    dialog.dismissButton.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
    FragmentManager childFragmentManager = getChildFragmentManager();
    boolean wasVisible = dialog.getVisibility() == View.VISIBLE;
    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialog.overlayFrame.getLayoutParams();
    // Either fill the container or use a fixed height of 500dp
    int targetHeight = animated
        ? dialog.overlayParent.getMeasuredHeight() - layoutParams.bottomMargin - layoutParams.topMargin
        : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500.0F, dialog.getResources().getDisplayMetrics());
    int startHeight = dialog.overlayFrame.getHeight();
    int widthSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(targetHeight, View.MeasureSpec.EXACTLY);
    dialog.overlayFrame.measure(widthSpec, heightSpec);
    // The measured height has both vertical margins subtracted again before it becomes the final
    // height.
    int endHeight = dialog.overlayFrame.getMeasuredHeight() - layoutParams.bottomMargin - layoutParams.topMargin;
    // The height is eased with ExpoEaseOut from the current value to endHeight over 500 ms. The
    // update listener writes each value into the frame's params, and the end listener applies
    // endHeight.
    if (wasVisible) {
      // Animate from the current height to the new one
      ViewGroup.MarginLayoutParams animatedParams = (ViewGroup.MarginLayoutParams) dialog.overlayFrame.getLayoutParams();
      ValueAnimator animator = ValueAnimator.ofInt(new int[]{startHeight, endHeight});
      AnimatorSet set = new AnimatorSet();
      set.playTogether(new Animator[]{Glider.glide(Skill.ExpoEaseOut, 500.0F, animator)});
      set.setDuration(500L).start();
      animator.addListener(new OverlayDialog.FrameHeightEndListener(dialog, animatedParams, endHeight));
      OverlayDialog.FrameHeightUpdateListener updateListener = new OverlayDialog.FrameHeightUpdateListener(dialog, animatedParams);
      // The update listener list is null until a listener is added, so it is created before the
      // listener is appended.
      if (animator.mUpdateListeners == null) {
        animator.mUpdateListeners = new ArrayList<>();
      }
      animator.mUpdateListeners.add(updateListener);
      animator.start();
    } else {
      layoutParams.height = endHeight;
      dialog.overlayFrame.setLayoutParams(layoutParams);
    }
    // A non-null pendingFragment means a dialog fragment is already in the container, so it is
    // replaced with a bottom slide. Otherwise the first one is added. The new fragment is then
    // recorded for the next call.
    if (dialog.pendingFragment != null) {
      childFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom).replace(R.id.overlay_dialog_content, fragment).commit();
    } else {
      childFragmentManager.beginTransaction().add(R.id.overlay_dialog_content, fragment).commit();
    }
    dialog.pendingFragment = fragment;
    dialog.show();
  }

}
