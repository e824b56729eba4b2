/*
 * Runs the first screen for a new user: a three-slide onboarding pager with an indicator, an email
 * field and a sign-up button. Sign-up sends the email to user/registered. A registered address
 * gets a dialog that leads to the returning-user screen. An unknown address becomes a
 * RegisterEvent posted on the EventBus, which onEvent turns into the PIN setup screen. The
 * EventBus subscription lasts from onStart to onStop.
 */
package io.clef.controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.segment.analytics.Properties;
import com.squareup.okhttp.Request;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.OnboardingFragment;
import io.clef.R;
import io.clef.controllers.onboarding.OnboardingSlideFragment;
import io.clef.events.RegisterEvent;
import io.clef.singletons.User;
import io.clef.tasks.APIRequest;
import io.clef.tasks.JSONCallback;
import io.clef.tasks.SignedFormEncodingBuilder;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

import org.json.JSONObject;

/**
 *
 * Welcome View controller
 *
 * Responsible for the following:
 * - Checks whether the entered email address is registered, and goes to
 * - PIN creation
 */
public class NewUserActivity extends TrackedActivity {

    /**
     * The view injector fills these six fields during onCreate and nulls them in its reset. They
     * are package-private so it can assign them directly.
     */
    ViewPager pager;
    CirclePageIndicator indicator;
    Button signUpButton;
    Button activateDeviceButton;
    EditText emailField;
    ProgressBar progressBar;

    @Override
    public void onDestroy() {
        pager = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() does not return from onCreate, so for a registered user the layout and bindings
        // below are still set up before the activity closes.
        if (User.INSTANCE.isRegistered(this)) {
            finish();
        }
        setContentView(R.layout.activity_new_user);
        // Must follow setContentView, because the injector looks views up in the inflated layout.
        // Every view field used below is null before this line.
        ButterKnife.inject(this);
        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageScrollStateChanged(int pos) {
            }

            // Tracks each shown slide by index. The sign-up button turns pink on the last slide
            // (index 2 of 0..2) and blue on the others.
            public void onPageSelected(int pos) {
                Properties properties = new Properties();
                properties.put("slide_number", pos);
                analytics.track("view_introduction_slide", properties);

                if (pos == 2) {
                    signUpButton.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.pink_button_background));
                } else {
                    signUpButton.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.blue_button_background));
                }
            }
        };
        pager.setAdapter(new OnboardingFragmentAdapter(getSupportFragmentManager()));
        pager.setOnPageChangeListener(pageListener);
        // setViewPager makes the indicator the pager's own change listener, so the listener is
        // also given to the indicator, which passes page events on.
        indicator.setOnPageChangeListener(pageListener);
        indicator.setViewPager(pager);

        indicator.setPageColor(getResources().getColor(R.color.clef_white_dim_blue));
        indicator.setStrokeWidth(0);
        // Radius of 4 density-independent pixels; at density 2.0 that is 8 pixels.
        indicator.setRadius(4 * getResources().getDisplayMetrics().density);
        // Stays off until the injector's text watcher sees a valid email.
        signUpButton.setEnabled(false);

        // One drawable serves both progress modes. The bar starts hidden and checkRegistered shows
        // it during the request.
        IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(this);
        drawable.setShowTrack(false);
        progressBar.setProgressDrawable(drawable);
        progressBar.setIndeterminateDrawable(drawable);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Whenever the launching intent carries CLEARED_INFO true, this notice appears on every
        // start with that intent. Its button listener is empty, so the button only closes the
        // dialog.
        if (getIntent().getBooleanExtra("CLEARED_INFO", false)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.err_whoops))
                    .setMessage(getString(R.string.err_all_your_info_has_been_deleted))
                    .setPositiveButton(getString(R.string.button_okay),
                            new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    }).show();
        }
        // Slide 0 is tracked here because onPageSelected fires only on a page change, not for the
        // page shown at start.
        Properties properties = new Properties();
        properties.put("slide_number", 0);
        analytics.track("view_introduction_slide", properties);
    }

    /**
     * Receives the RegisterEvent that checkRegistered posts for an unregistered email and opens
     * the intent it carries, the PIN setup screen.
     */
    public void onEvent(RegisterEvent event) {
        ClefApplication.disableAnalytics();
        ClefApplication.markLaunching();
        NewUserActivity.this.startActivity(event.intent);
        NewUserActivity.this.overridePendingTransition(R.anim.slide_to_right,
                R.anim.fade_out);
    }

    /**
     * Index 2 is the last of the adapter's three pages. Scrolling there fires onPageSelected,
     * which tracks the slide and turns the sign-up button pink.
     */
    public void onEvent(OnboardingFragment.GetStartedEvent event) {
        // Jump to the last slide
        pager.setCurrentItem(2, true);
    }

    public final void goToReturningUser() {
        Intent intent = new Intent(this, ReturningUserEmailActivity.class);
        // With CLEAR_TOP, an existing ReturningUserEmailActivity in the task is brought forward
        // and the activities above it are closed, so no second copy is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_to_right, R.anim.fade_out);
    }

    /**
     * Undoes the loading state that checkRegistered sets, so the button can be tapped again after
     * either outcome of the request.
     */
    public final void resetLoadingState() {
        progressBar.setVisibility(View.INVISIBLE);
        signUpButton.setEnabled(true);
    }

    /**
     * Shows the progress bar and disables the button, so no second request starts while one is
     * running. It then asks the API whether the email is registered.
     */
    final void checkRegistered(final String email) {
        analytics.track("tap_get_started_button", null);
        progressBar.setVisibility(View.VISIBLE);
        signUpButton.setEnabled(false);

        APIRequest request = new APIRequest("user/registered");
        request.addParam("email", email);
        request.execute(new JSONCallback() {
            @Override
            public void onFailure(Request request, SignedFormEncodingBuilder body, Exception exception) {
                resetLoadingState();
                showError(NewUserActivity.this, exception);
            }

            @Override
            public void onJsonSuccess(JSONObject response) {
                resetLoadingState();
                // The email is saved on every successful answer, registered or not, so
                // NewUserSetLockActivity can read it back from User when it registers.
                User.setEmail(getApplicationContext(), email);

                // optBoolean gives false when the key is missing, so such a response follows the
                // new-user path.
                if (response.optBoolean("registered")) {
                    analytics.track("view_already_registered_modal", null);

                    new MaterialDialog.Builder(NewUserActivity.this)
                            .content(NewUserActivity.this.getApplicationContext()
                                    .getString(R.string.string_terms_desc))
                            .positiveText(NewUserActivity.this.getApplicationContext()
                                    .getString(R.string.trackable_field_cancel))
                            .negativeText(NewUserActivity.this.getApplicationContext()
                                    .getString(R.string.farewell_greeting))
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog materialDialog) {
                                    // Confirming leads to the returning-user email screen;
                                    // cancelling only records the choice and keeps the user here.
                                    super.onPositive(materialDialog);
                                    analytics.track("tap_already_registered_modal_confirm_button", null);
                                    goToReturningUser();
                                }
                                @Override
                                public void onNegative(MaterialDialog materialDialog) {
                                    super.onNegative(materialDialog);
                                    analytics.track("tap_already_registered_modal_cancel_button", null);
                                }
                            }).show();
                } else {
                    // The activity is not started directly. It is wrapped in a RegisterEvent and
                    // posted, so the launch happens in onEvent, only while this activity is
                    // subscribed.
                    Intent intent = new Intent("io.clef.SET_LOCK");
                    intent.setClass(NewUserActivity.this, NewUserSetLockActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    EventBus.getDefault().post(new RegisterEvent(intent));
                }
            }
        });
    }

    public class OnboardingFragmentAdapter extends FragmentPagerAdapter {
        public OnboardingFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // -1 would stay only for a position outside 0..2, which a count of 3 keeps the pager
            // from requesting.
            int imageId = -1;
            int captionId = -1;

            if (position == 0) {
                imageId = R.drawable.onboarding_1;
                captionId = R.drawable.onboarding_caption_1;
            } else if (position == 1) {
                imageId = R.drawable.onboarding_2;
                captionId = R.drawable.onboarding_caption_2;
            } else if (position == 2) {
                imageId = R.drawable.onboarding_3;
                captionId = R.drawable.onboarding_caption_3;
            }
            // Each call returns a new fragment, with the drawable ids set on its public fields
            // rather than passed as arguments.
            OnboardingSlideFragment fragment = new OnboardingSlideFragment();
            fragment.imageId = imageId;
            fragment.captionId = captionId;
            return fragment;
        }
        @Override
        public int getCount() {
            return 3;
        }
    }
}
