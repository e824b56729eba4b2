/*
 * Lock screen that unlocks stored data with a PIN or a fingerprint and then routes the user
 * onward. onCreate picks a route from registration and activation state and leaves at once if the
 * route is not finished; onResume starts a time sync and shows both authenticator fragments.
 * Either authenticator's delegate passes its secret to bindDataService, which starts and binds
 * DataService; onServiceConnected unlocks with that secret, stores the time offset and follows the
 * route, or resets the active fragment and shows an error. The route, pin and activeFragment set
 * earlier are shared state read by that connection callback.
 */
package io.clef.controllers;

import android.accounts.AuthenticatorException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;

import io.clef.ClefApplication;
import io.clef.NotificationEvent;
import io.clef.R;
import io.clef.authenticators.Authenticator;
import io.clef.authenticators.FingerprintAuthenticator;
import io.clef.authenticators.Fragment;
import io.clef.authenticators.PINAuthenticator;
import io.clef.controllers.onboarding.OnboardingRouter;
import io.clef.models.DeviceActivation;
import io.clef.models.WaveCustomization;
import io.clef.services.DataManager;
import io.clef.services.DataService;
import io.clef.services.IDataService;
import io.clef.singletons.GlobalHandler;
import io.clef.singletons.User;
import io.clef.tasks.CallbackAsyncTask;
import io.clef.tasks.SNTPSynchronizationTask;
import io.clef.views.FingerprintAuthenticatorFragment;
import io.clef.views.PINAuthenticatorFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The Clef activity performs the following tasks:
 * <ul>
 *     <li>Unlocks and initializes the Data Service</li>
 *     <li>Navigates to the appropriate Activity once unlocked</li>
 * </ul>
 */
public class ClefActivity extends BaseActivity {

    /**
     * Set only after a successful unlock; onStop uses it as the sign that a bound service should
     * be released.
     */
    protected DataManager dataManager;
    protected Context context;
    /**
     * Secret from the last authenticator, held until onServiceConnected passes it to unlock.
     */
    protected String pin;

    private Fragment pinFragment;
    private Fragment fingerprintFragment;
    /**
     * Fragment that supplied the pending secret; the connection callback resets it and shows
     * errors on it.
     */
    private Fragment activeFragment;

    public IDataService dataService;
    /**
     * True from onServiceConnected until onServiceDisconnected or the unbind in onStop.
     */
    protected Boolean serviceBound = false;

    String tag = "ClefActivity";

    /**
     * Decided in onCreate; onServiceConnected navigates along it after a successful unlock.
     */
    private OnboardingRouter.Route route;
    /**
     * Filled by the SNTP task started in onResume; it stays 0 until the task reports, and is
     * stored as a decimal string under "offset" on unlock.
     */
    private long serverTimeOffset = 0L;



    protected ServiceConnection serviceConnection = new ServiceConnection() {
        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Created Data Service bound to this activity
            serviceBound = true;
            dataService = (IDataService) service;
            try {

                // A null DataManager means the secret did not unlock; an IllegalArgumentException
                // from unlock is handled in the catch below.
                DataManager dm = dataService.unlock(pin, getApplicationContext());
                Boolean success = dm != null;
                Timber.d("Provided PIN was able to unlock Clef? %s", success);
                if (success) {
                    //Only navigate to the dataManager-based page if decryption is successful
                    dataManager = dm;
                    ClefApplication.getInstance().dataManager = dm;

                    //  Store last server time offset
                    dm.storeSecureValue(String.valueOf(serverTimeOffset), "offset");

                    //  Navigate to the appropriate Clef activity
                    route.navigate(ClefActivity.this);
                } else {
                    activeFragment.reset();
                    showError(activeFragment, getString(R.string.unlock_error_headline), new AuthenticatorException(getString(R.string.error_invalid_pin)));
                }
            } catch (final IllegalArgumentException exception) {
                Timber.d("Resetting authenticator so the user can use it.");
                activeFragment.reset();
                // The error is shown about 200 ms later on the main thread, after the reset has
                // run, instead of in the same call.
                Observable.just((Object) null).delay(200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public final void call(Object o) {
                        Timber.v(exception, "Updating active fragment with error information.");
                        // activeFragment is read when the delayed action runs, so a new
                        // bindDataService within those 200 ms sends the error to the newer
                        // fragment.
                        showError(activeFragment, getString(R.string.unlock_error_headline), exception);
                    }
                });
            }
        }

        // Called when the connection with the service is disconnected unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared; dataService and dataManager keep their values.
            serviceBound = false;
        }
    };

    final PINAuthenticator createPinAuthenticator() {
        return new PINAuthenticator(new PINAuthenticator.AuthenticationDelegate() {
            @Override
            public final void onAuthenticationFailed(Authenticator.AuthenticationException exception) {
                Timber.i(exception, "Failed to authenticate via PIN.");
                // Title is null here, unlike the unlock failure path, which sets the unlock
                // headline.
                showError(pinFragment, null, exception);
            }

            @Override
            public final void onSecretObtained(String secret) {
                Timber.d("Obtained secret from PIN.");
                // The fragment is passed along so later unlock errors land on the PIN screen.
                bindDataService(secret, pinFragment);
            }
        });
    }

    final FingerprintAuthenticator createFingerprintAuthenticator() {
        return new FingerprintAuthenticator(new FingerprintAuthenticator.AuthenticationDelegate() {
            @Override
            public final void onAuthenticationFailed(Authenticator.AuthenticationException exception) {
                Timber.i(exception, "Failed to authenticate via fingerprint.");
                showError(fingerprintFragment, null, exception);
                return;
            }

            @Override
            public final void onSecretObtained(String secret) {
                Timber.d("Obtained secret from Android Keystore's key and preferences.");
                // The fragment is passed along so later unlock errors land on the fingerprint
                // screen.
                bindDataService(secret, fingerprintFragment);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clef);

        // An EXIT extra finishes at once, before routing and before context is set.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        // After manually clearing account information, clean up any remaining activities
        if (getIntent().getBooleanExtra("CLEARED_INFO", false)) {
            Intent intent = new Intent();
            intent.setAction("DEACTIVATE");
            // sendBroadcast delivers asynchronously, so receivers such as BaseUnlockedActivity's
            // DEACTIVATE listener run later, not inline.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        analytics.setProperties(null);

        WaveCustomization customization;
        // A missing customization is created and saved once, so later launches load it.
        if ((customization = User.loadCustomization(this)) == null) {
            customization = User.createDefaultCustomization(this);
            User.saveCustomization(this, customization);
        }

        OnboardingRouter router = new OnboardingRouter(this);
        OnboardingRouter.Route initialRoute;
        // Unregistered users: with no current activation, a previous one leads to
        // ReturningUserSummaryActivity and none leads to NewUserActivity; a current activation
        // stacks ReturningUserEmailActivity under the activation's own intent. Registered users go
        // to TabHostFragmentActivity.
        if (!User.isRegistered(router.context)) {
            DeviceActivation activation = DeviceActivation.getCurrent();
            if (activation == null) {
                if (DeviceActivation.hasPreviousActivation()) {
                    Intent summaryIntent = new Intent();
                    summaryIntent.setClass(router.context, ReturningUserSummaryActivity.class);
                    OnboardingRouter.SingleRoute singleRoute = new OnboardingRouter.SingleRoute(summaryIntent);
                    initialRoute = singleRoute;
                    // finished true keeps the user here to unlock first; unfinished routes are
                    // navigated to at once at the end of onCreate.
                    singleRoute.finished = true;
                } else {
                    Intent newUserIntent = new Intent();
                    newUserIntent.setClass(router.context, NewUserActivity.class);
                    newUserIntent.putExtra("CLEARED_INFO", getIntent().getBooleanExtra("CLEARED_INFO", false));
                    // finished is not set here, so this route's default decides whether onCreate
                    // leaves at once.
                    initialRoute = new OnboardingRouter.SingleRoute(newUserIntent);
                }
            } else {
                Context routerContext = router.context;
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(routerContext);
                Intent emailIntent = new Intent();
                emailIntent.setClass(routerContext, ReturningUserEmailActivity.class);
                stackBuilder.addNextIntent(emailIntent);
                stackBuilder.addNextIntent(activation.createIntent(routerContext));
                OnboardingRouter.StackedRoute stackedRoute = new OnboardingRouter.StackedRoute();
                initialRoute = stackedRoute;
                stackedRoute.stackBuilder = stackBuilder;
                // Only an "audit" activation waits for unlock; any other type is navigated to
                // right away.
                stackedRoute.finished = activation.type.equals("audit");
            }
        } else {
            Intent tabHostIntent = new Intent("io.clef.TAB_HOST");
            tabHostIntent.setClass(router.context, TabHostFragmentActivity.class);
            OnboardingRouter.SingleRoute singleRoute = new OnboardingRouter.SingleRoute(tabHostIntent);
            initialRoute = singleRoute;
            singleRoute.finished = true;
        }
        this.route = initialRoute;

        Uri data = getIntent().getData();
        // A mobile_distributed_validation deep link replaces any route chosen above and has
        // finish() called on it before the isFinished check below.
        if (data != null && "mobile_distributed_validation".equals(data.getHost())) {
            Intent validationIntent = new Intent();
            validationIntent.setClass(this, MobileDistributedValidationActivity.class);
            this.route = new OnboardingRouter.StackedRoute(TaskStackBuilder.create(this).addNextIntent(validationIntent));
            this.route.finish();
        }
        // Unfinished routes skip the lock screen; context is still assigned afterwards, since
        // finish() does not end this method.
        if (!this.route.isFinished()) {
            this.route.navigate(this);
            finish();
        }
        context = getApplicationContext();
    }

    final void bindDataService(String pin, Fragment fragment) {
        // If already bound to a service, unbind from it first
        if (dataService != null) {
            // dataService is set only once a connection completes, so a bind still pending is not
            // unbound here.
            unbindService(serviceConnection);
        }

        activeFragment = fragment;
        // pin and activeFragment must be set before binding, because onServiceConnected reads
        // them.
        this.pin = pin;

        // Start the Data Service and bind to it
        Intent objectIntent = new Intent("io.clef.GET_DATA");
        objectIntent.setClass(this, DataService.class);

        // bindService with flags 0 does not create the service, so without this startService the
        // binding would never connect; the start also keeps the service alive after unbind.
        startService(objectIntent);
        bindService(objectIntent, serviceConnection, 0);
    }

    @Override
    public void onPause(){
        super.onPause();
        ClefApplication.clearSessionActive();
    }

    @Override
    public void onResume() {
        // Cleared before super.onResume, where BaseActivity would otherwise start a new
        // ClefActivity and finish this one.
        ClefApplication.disableAnalytics();

        super.onResume();

        // Drops every pending handler callback, including the delayed DataService halt posted by
        // BaseUnlockedActivity.onPause, so the service survives a return to the lock screen.
        GlobalHandler.getInstance().removeCallbacksAndMessages(null);
        ClefApplication.setSessionActive();

        CallbackAsyncTask synchronizationTask = new SNTPSynchronizationTask();
        synchronizationTask.listener = new Func1() {
            @Override
            public Object call(Object offset) {
                // Overwrites the offset on each resume; the value is saved only if it arrives
                // before an unlock succeeds.
                serverTimeOffset = (Long) offset;
                return null;
            }
        };
        synchronizationTask.start();


        // New authenticators and fragments are built on every resume, replacing the previous
        // fields.
        showPinAuthenticator();
        showFingerprintAuthenticator();
    }

    protected void showFingerprintAuthenticator() {
        FingerprintAuthenticator fingerprintAuthenticator = createFingerprintAuthenticator();
        // Must run before the fragment uses the authenticator's storage or keyring.
        fingerprintAuthenticator.initialize(getApplicationContext());

        Fragment fragment = new FingerprintAuthenticatorFragment();
        fragment.setAuthenticator(fingerprintAuthenticator);
        Timber.d("Created a new fragment that's associated to this authenticator.");
        fingerprintFragment = fragment;

        fingerprintFragment.attachTo(this);

        applyAppearance(fingerprintFragment, getString(R.string.unlock_title), getString(R.string.unlock_fingerprint_message));
    }

    protected void showPinAuthenticator() {
        PINAuthenticator authenticator = createPinAuthenticator();

        Fragment fragment = new PINAuthenticatorFragment();
        fragment.setAuthenticator(authenticator);
        pinFragment = fragment;

        pinFragment.attachTo(this);

        applyAppearance(pinFragment, getString(R.string.unlock_title), getString(R.string.unlock_pin_message));
    }

    /**
     * Builds a fresh Appearance, so error keeps its null default and clears any earlier error.
     */
    static void applyAppearance(Fragment fragment, String title, String message) {
        Fragment.Appearance appearance = new Fragment.Appearance();
        appearance.title = title;
        appearance.message = message;
        fragment.setAppearance(appearance);
    }

    static void showError(Fragment fragment, String title, Exception e) {
        Fragment.Appearance appearance = new Fragment.Appearance();
        appearance.title = title;
        // getLocalizedMessage can be null, as for NotSupportedException built with a null message.
        appearance.error = e.getLocalizedMessage();
        fragment.setAppearance(appearance);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unbind service
        if (dataManager != null && serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            dataManager = null;
            dataService = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(NotificationEvent e) {
        // Do nothing in Clef Activity
    }
}
