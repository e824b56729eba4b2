/*
 * Shows a dialog that waits for a fingerprint swipe, reads a stored device key through the
 * authenticator's keyring, and passes the decoded secret to the authenticator's delegate. The
 * authenticator must be supplied through setAuthenticator before onCreate, which initializes it,
 * checks that a key is stored and starts listening. Listening builds one published read stream on
 * the authenticator, attaches three pipelines to it (system errors, a delayed retry hint, and
 * successful reads) and then connects it. onPause tears this down and reset rebuilds it. Every
 * on-screen change goes through setAppearance, which holds an Appearance until the views exist and
 * lets onResume replay it.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mattprecious.swirl.SwirlView;
import com.squareup.whorlwind.ReadResult;

import io.clef.R;
import io.clef.authenticators.Authenticator;
import io.clef.authenticators.FingerprintAuthenticator;
import io.clef.authenticators.FingerprintReadLogger;
import io.clef.authenticators.FingerprintErrorReporter;
import io.clef.authenticators.Fragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.internal.operators.OperatorDoOnEach;
import rx.internal.operators.OperatorPublish;
import rx.internal.operators.OperatorUnsubscribeOn;
import rx.internal.util.ActionNotificationObserver;
import rx.observables.ConnectableObservable;
import rx.observables.ConnectionCapture;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class FingerprintAuthenticatorFragment extends DialogFragment implements Fragment {

    /**
     * Package-private so the generated view injector can assign it. The same applies to pinPrompt
     * and swirlView, and all three are null until inflateView has run.
     */
    TextSwitcher headerText;

    TextSwitcher pinPrompt;

    SwirlView swirlView;

    FingerprintAuthenticator authenticator;
    /**
     * Holds the latest Appearance that arrived before the views were injected. It is cleared once
     * it has been applied.
     */
    Appearance pendingAppearance;

    public FingerprintAuthenticatorFragment() {
        super();
        // Makes show() in attachTo display this fragment as a dialog rather than embedding it.
        setShowsDialog(true);
    }

    /**
     * A null or empty message leaves the switcher untouched, so a null title keeps the header's
     * current text.
     */
    static void showMessage(final String message, final TextSwitcher switcher) {
        Timber.d("The message is %s", message);
        if (message != null) {
            if (!message.isEmpty()) {
                TextView view = (TextView) switcher.getCurrentView();

                Boolean same = message.contentEquals(view.getText());
                Boolean cleared = view.getText() == null || view.getText().length() == 0;
                // setCurrentText swaps the text without the in/out animation, which avoids
                // animating a repeat of the same text or a first fill of an empty view. Any other
                // change uses setText and animates to the switcher's other view.
                if (same || cleared) {
                    switcher.setCurrentText(message);
                } else {
                    switcher.setText(message);
                }
            }
        }
    }

    /**
     * Requires an attached activity, because the assets and base context come from getActivity().
     */
    public final View inflateView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        // Fills headerText, pinPrompt and swirlView, so the factory and animation calls below must
        // come after this line.
        ButterKnife.inject(this, view);

        final AssetManager assets = getActivity().getAssets();
        final Context baseContext = getActivity().getBaseContext();

        // The factory must be set before any text is shown, because TextSwitcher builds its two
        // child views from it. Header views use 25sp heavy type and prompt views use 15sp book
        // type, both centred in light blue.
        headerText.setFactory(() -> {
            TextView textView = new TextView(baseContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            textView.setTextColor(getResources().getColor(R.color.clefLightBlue));
            textView.setTypeface(TypefaceUtils.load(assets, "fonts/Avenir-Heavy.otf"));
            textView.setGravity(Gravity.CENTER);
            return textView;
        });

        pinPrompt.setFactory(() -> {
            TextView textView = new TextView(baseContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(getResources().getColor(R.color.clefLightBlue));
            textView.setTypeface(TypefaceUtils.load(assets, "fonts/Avenir-Book.otf"));
            textView.setGravity(Gravity.CENTER);
            return textView;
        });

        headerText.setInAnimation(baseContext, R.anim.in_down);
        headerText.setOutAnimation(baseContext, R.anim.out_down);
        pinPrompt.setInAnimation(baseContext, R.anim.in_down);
        pinPrompt.setOutAnimation(baseContext, R.anim.out_down);
        // The swirl starts OFF and changes only through setAppearance or a successful read.
        swirlView.setState(SwirlView.State.OFF);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.clef_fingerprint_authenticator, inflater, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dereferences authenticator, so setAuthenticator must have been called before the
        // fragment is created.
        authenticator.initialize(getContext());
        try {
            checkSupport();
            startListening();
        } catch (FingerprintAuthenticator.NotSupportedException e) {
            // An unsupported device is only logged, and the dialog stays without a listener.
            Timber.d(e, "Fingerprint support not available for this device.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies an Appearance that setAppearance stored because pinPrompt was still null at the
        // time.
        if (pendingAppearance != null) {
            setAppearance(pendingAppearance);
        }
    }

    /**
     * Shows the hardware error title with the exception text in the error slot, then reports the
     * same text to the delegate as a failed authentication. It can run on the read stream's worker,
     * so both are posted to the main thread, where the views may be changed.
     */
    private void reportFailure(Throwable e) {
        Appearance appearance = new Appearance();
        appearance.title = getString(R.string.clef_hardware_error_msg);
        appearance.error = e.getLocalizedMessage();
        Timber.d(e, "Caught exception whilst checking for fingerprint support.");
        new Handler(Looper.getMainLooper()).post(() -> {
            setAppearance(appearance);
            authenticator.delegate.onAuthenticationFailed(
                    authenticator.new AuthenticationException(e.getLocalizedMessage()));
        });
    }

    @Override
    public void onPause() {
        // Stopping before super.onPause releases the read subscriptions while the fragment is
        // still fully active.
        stopListening();
        super.onPause();
    }

    @Override
    public final void setAuthenticator(Authenticator authenticator) {
        // Any Authenticator other than a FingerprintAuthenticator fails this cast with
        // ClassCastException.
        this.authenticator = (FingerprintAuthenticator) authenticator;
    }

    @Override
    public final void setAppearance(final Appearance appearance) {
        // A null appearance is ignored, which is how the system-error pipeline's null result for
        // an unhandled read state ends up with no effect.
        if (appearance != null) {
            // A null pinPrompt means the views are not injected yet, so only the latest appearance
            // is kept for onResume.
            if (pinPrompt == null) {
                pendingAppearance = appearance;
            } else {
                // An error takes precedence over a message. For example, error "A" with message
                // "B" shows "A" in red and sets the swirl to ERROR, while a message alone shows in
                // blue with the swirl OFF.
                final boolean wrong = appearance.error != null;
                final int color = getResources().getColor(wrong ? R.color.clefLightRed : R.color.clefLightBlue);
                final String message = wrong ? appearance.error : appearance.message;
                final String title = appearance.title;
                // Text changes are posted to the main looper; the swirl is set here, so this method
                // must run on the main thread. The colour is applied after the text, so it reaches
                // the view that is current by then.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(message, pinPrompt);
                        showMessage(title, headerText);
                        ((TextView) pinPrompt.getCurrentView()).setTextColor(color);
                        ((TextView) headerText.getCurrentView()).setTextColor(color);
                    }
                });
                swirlView.setState(wrong ? SwirlView.State.ERROR : SwirlView.State.OFF);
                // Cleared here so that onResume does not apply the same appearance a second time.
                pendingAppearance = null;
            }
        }
    }

    @Override
    public final void attachTo(FragmentActivity activity) {
        try {
            // When checkSupport returns false, the dialog is not shown and the only effect is a
            // log line.
            if (checkSupport()) {
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // Looks up any fragment already registered under the tag that show is about to
                // use.
                FingerprintAuthenticatorFragment existing = (FingerprintAuthenticatorFragment) manager.findFragmentByTag("fingerprint_authenticator");
                show(transaction, "fingerprint_authenticator");
                if (existing != null) {
                    Timber.d("A fragment has already appeared under the same tag - remove it");
                    transaction.remove(existing);
                }
            } else {
                Timber.d("Not showing.");
            }
        } catch (FingerprintAuthenticator.NotSupportedException e) {
            Timber.d(e, "Can't use this fragment - no support on this device.");
        }
    }

    private void startListening() {

        // Drops subscriptions left from an earlier start before new ones are added.
        authenticator.clearSubscriptions();

        // One published read stream is shared by all subscribers below.
        if (authenticator.readings == null) {
            Timber.d("Creating new subject for fingerprint swiping...");
            authenticator.readings = OperatorPublish.create(authenticator.keyring.read("private_key_for_device")
                    .subscribeOn(Schedulers.io())
                    .doOnError(new FingerprintErrorReporter(authenticator)));
            Timber.d("Created new subject for fingerprint swiping.");
        } else {
            Timber.d("Already created subject.");
        }

        // Turns each non-READY result into red error text. An unhandled state maps to null, which
        // setAppearance ignores.
        Func1<ConnectableObservable<ReadResult>, Subscription> reportSystemErrors = (ConnectableObservable<ReadResult> readResultStream) -> readResultStream
                .filter((ReadResult result) -> result.readState != ReadResult.ReadState.READY)
                .map((ReadResult result) -> {
                    Appearance appearance = new Appearance();
                    switch (result.readState) {
                        case AUTHORIZATION_ERROR:
                            appearance.error = getString(R.string.clef_user_not_authorized);
                            break;
                        case RECOVERABLE_ERROR:
                            appearance.error = getString(R.string.clef_hardware_caution_msg);
                            break;
                        case UNRECOVERABLE_ERROR:
                            appearance.error = getString(R.string.clef_hardware_error_msg);
                            break;
                        default:
                            Timber.i("Unhandled read state from fingerprint reader: %s", result.readState.toString());
                            return null;
                    }
                    return appearance;
                })
                .doOnError(this::reportFailure)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAppearance);

        // Only authorization and recoverable errors get this hint, and UNRECOVERABLE_ERROR does
        // not. The 2.5 second delay leaves the error visible first. The hint has no error and no
        // title, so it turns the text blue, sets the swirl OFF and keeps the header.
        Func1<ConnectableObservable<ReadResult>, Subscription> reportRichErrors = (ConnectableObservable<ReadResult> readResultStream) -> readResultStream
                .filter((ReadResult result) -> result.readState == ReadResult.ReadState.AUTHORIZATION_ERROR
                        || result.readState == ReadResult.ReadState.RECOVERABLE_ERROR)
                .delay(2500, TimeUnit.MILLISECONDS)
                .map((ReadResult result) -> {
                    Appearance appearance = new Appearance();
                    appearance.message = getString(R.string.clef_try_different_finger);
                    return appearance;
                })
                .doOnError(this::reportFailure)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAppearance);

        // Only READY results with a non-null result.value get through. The swirl is set to ON
        // after setAppearance, because setAppearance sets it to OFF when there is no error.
        Func1<ConnectableObservable<ReadResult>, Subscription> onSwipeDo = (ConnectableObservable<ReadResult> readResultStream) -> readResultStream
                .filter((ReadResult result) -> result.readState == ReadResult.ReadState.READY && result.value != null)
                .doOnError(this::reportFailure)
                .map((ReadResult result) -> result.value.utf8())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payload -> {
                    Appearance appearance = new Appearance();
                    appearance.message = getString(R.string.clef_working_on_it);
                    setAppearance(appearance);
                    swirlView.setState(SwirlView.State.ON);
                    // Waits one second after the "working on it" message before the payload is
                    // handed to onSecretObtained.
                    Observable.just(payload)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .delay(1000, TimeUnit.MILLISECONDS)
                            .subscribe(authenticator.delegate::onSecretObtained);
                });

        // All three pipelines are attached before the stream is connected further down, so none of
        // them misses an early result.
        authenticator.subscribe(reportSystemErrors);
        authenticator.subscribe(reportRichErrors);
        authenticator.subscribe(onSwipeDo);

        try {
            if (authenticator.readings == null) {
                throw new IllegalAccessException("Initialize the listener before starting.");
            }
            // Throws IllegalStateException, which is not caught here, when no subscription is
            // registered on the authenticator at this point.
            if (!authenticator.subscriptions.hasSubscriptions()) {
                throw new IllegalStateException("Clear out prior subscriptions before starting.");
            }
            Timber.d("Started listening for a swipe.");
            // Connect the published stream and keep its subscription for later clean-up.
            ConnectableObservable<ReadResult> readResults = authenticator.readings;
            // The one-element array is passed to ConnectionCapture, and its slot 0 is then added
            // to the authenticator's subscriptions.
            Subscription[] connection = new Subscription[1];
            readResults.connect(new ConnectionCapture(connection));
            authenticator.subscriptions.add(connection[0]);
            Observable stream = authenticator.readings;
            stream.lift(new OperatorDoOnEach(new ActionNotificationObserver(new FingerprintReadLogger(authenticator))));
        } catch (IllegalAccessException e) {
            Timber.w("Failed to start listening for a fingerprint.", e);
            swirlView.setState(SwirlView.State.ERROR);
            stopListening();
        }
    }

    private void stopListening() {
        // Handles subscriptions being null and clears only when something is registered.
        if (authenticator.subscriptions != null && authenticator.subscriptions.hasSubscriptions()) {
            authenticator.clearSubscriptions();
        }
        if (authenticator.readings != null) {
            Observable readResults = authenticator.readings;
            readResults.lift(new OperatorUnsubscribeOn(Schedulers.io()));
            // Setting readings to null makes the next startListening build a fresh published
            // stream, instead of reusing one whose connection has been cleared.
            authenticator.readings = null;
        }
        Timber.d("Stopped listening for a swipe.");
    }

    /**
     * Returns true only when storage and keyring are set and a value is stored under the device
     * key. A missing setup or a missing key is logged and returns false.
     */
    private boolean checkSupport() throws FingerprintAuthenticator.NotSupportedException {
        try {
            if (authenticator.storage == null || authenticator.keyring == null) {
                throw new IllegalAccessException("The preferences or Whorlwind instance have not been configured yet.");
            }
            if (authenticator.storage.get("private_key_for_device") == null) {
                FingerprintAuthenticator.NotFullyConfiguredException e = authenticator.new NotFullyConfiguredException();
                Timber.i(e, "The value should already be set.");
                throw e;
            }
            // Calls toString on the stored value, which the null check above has just ruled out
            // being null.
            Timber.d("User has a key stored for '%s' being %s.", "private_key_for_device",
                    authenticator.storage.get("private_key_for_device").toString());
            Timber.d("Whorlwind can store securely? %b", authenticator.keyring.canStoreSecurely());
            return true;
        } catch (FingerprintAuthenticator.NotFullyConfiguredException e) {
            Timber.v(e, "Fingerprint system not yet set up.");
        } catch (IllegalAccessException e) {
            Timber.d(e, "The assertion for fingerprint support was called too early.");
        }
        return false;
    }

    @Override
    public final void reset() {
        // Stopping first empties the subscriptions and sets readings to null, so startListening
        // rebuilds the stream and its three pipelines from scratch.
        stopListening();
        startListening();
    }
}
