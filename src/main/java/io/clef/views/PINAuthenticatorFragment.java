/*
 * The PIN entry screen. Ten keypad views tagged "0" to "9" feed digits into a SecretEntry, which
 * calls back onBufferChanged to light the four digit indicators and onStateChanged on state
 * changes. The first move from INITIAL to DONE hands the buffered PIN to the authenticator's
 * delegate. Titles, prompts and errors arrive as an Appearance and show in two fading
 * TextSwitchers; an Appearance is held until onResume if the views do not exist yet.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import io.clef.R;
import io.clef.authenticators.Authenticator;
import io.clef.authenticators.PINAuthenticator;
import io.clef.util.SecretEntry;

import java.util.List;

import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class PINAuthenticatorFragment extends Fragment implements io.clef.authenticators.Fragment, SecretEntry.StateDelegate {
    protected TextSwitcher headerText;
    protected TextSwitcher pinPrompt;
    protected List<View> pinDigitViews;
    protected Button deleteButton;

    /**
     * An appearance received before injection; null once it has been applied.
     */
    private io.clef.authenticators.Fragment.Appearance pendingAppearance;
    /**
     * Must be set through setAuthenticator before a PIN is completed, since onStateChanged
     * dereferences it.
     */
    protected PINAuthenticator authenticator = null;
    protected SecretEntry secretEntry = new SecretEntry(this);

    public PINAuthenticatorFragment() {
        secretEntry.needsConfirmation = false;
    }

    private static void setMessageText(String message, TextSwitcher textSwitcher) {
        Timber.d("The message is %s", message);

        // Empty messages are ignored.
        if (message == null || message.isEmpty()) {
            return;
        }

        CharSequence oldMessage = ((TextView)textSwitcher.getCurrentView()).getText();

        // If the message is unchanged, or the current message is empty, we can just
        // set the text without animating.
        if (oldMessage == message || (oldMessage == null || oldMessage.length() == 0)) {
            textSwitcher.setCurrentText(message);
        } else {
            textSwitcher.setText(message);
        }
    }

    @Override
    public final void setAppearance(final Appearance appearance) {
        // If the views are not injected yet, keep this appearance; onResume() applies it.
        if (pinPrompt == null) {
            pendingAppearance = appearance;
            return;
        }

        String title = appearance.title;
        // An error wins over the message: with error set, the prompt shows the error and both
        // lines turn error_red. An empty error string is skipped by setMessageText, so the old
        // prompt stays but still turns red.
        boolean hasError = appearance.error != null;
        int textColor = getResources().getColor(hasError ? R.color.error_red : R.color.txt_grey);

        setMessageText(hasError ? appearance.error : appearance.message, pinPrompt);
        // After these calls the switchers' current views hold the new text, which the colour lines
        // below recolour; the outgoing views keep their old colour.
        setMessageText(title, this.headerText);

        ((TextView) pinPrompt.getCurrentView()).setTextColor(textColor);
        ((TextView) this.headerText.getCurrentView()).setTextColor(textColor);

        // Cleared so onResume does not apply it again.
        pendingAppearance = null;
    }

    @Override
    public final void attachTo(FragmentActivity activity) {
        // Adds this fragment into the activity's authenticatorContainer; commit() schedules the
        // transaction rather than running it at once.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.authenticatorContainer, this);
        transaction.commit();
    }

    @Override
    public final void reset() {
        secretEntry.reset();
    }

    public final void setAuthenticator(PINAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public final void setAuthenticator(Authenticator authenticator) {
        // Any other Authenticator type throws ClassCastException here.
        this.authenticator = (PINAuthenticator) authenticator;
    }

    /**
     * Shared by subclasses: the layout must hold the ids the injector binds plus ten views tagged
     * "0" to "9", and the fragment must be attached, because getActivity() is used.
     */
    public final View inflateView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layoutId, container, false);
        ButterKnife.inject(this, view);

        final AssetManager assets = getActivity().getAssets();
        final Context baseContext = getActivity().getBaseContext();

        // The factory builds both children of each switcher, so it has to be set before any text
        // is shown.
        headerText.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView msg = new TextView(baseContext);
                msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.clef_prompt_text_size));
                msg.setTextColor(getResources().getColor(R.color.txt_grey));
                msg.setTypeface(TypefaceUtils.load(assets, "fonts/Avenir-Heavy.otf"));
                msg.setGravity(Gravity.CENTER);
                return msg;
            }
        });

        pinPrompt.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView msg = new TextView(baseContext);
                msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                msg.setTextColor(getResources().getColor(R.color.txt_grey));
                msg.setTypeface(TypefaceUtils.load(assets, "fonts/Avenir-Book.otf"));
                msg.setGravity(Gravity.CENTER);
                return msg;
            }
        });

        headerText.setInAnimation(baseContext, R.anim.fade_in);
        headerText.setOutAnimation(baseContext, R.anim.fade_out);

        pinPrompt.setInAnimation(baseContext, R.anim.fade_in);
        pinPrompt.setOutAnimation(baseContext, R.anim.fade_out);

        for (int i = 0; i < 10; ++i) {
            // A layout missing one of these tags yields null here, and the next line throws.
            final View button = view.findViewWithTag(String.valueOf(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the entry is DONE, further taps are ignored, so the buffer does not
                    // grow past a finished PIN.
                    final boolean entryDone = SecretEntry.State.DONE == secretEntry.state;
                    final String digit = (String) v.getTag();
                    if (!entryDone) {
                        secretEntry.addDigit(digit);
                    }
                }
            });
        }

        // A newly created view starts with an empty entry and every digit indicator disabled.
        secretEntry.reset();
        onBufferChanged("");
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(R.layout.pin_authenticator_fragment, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingAppearance != null) {
            setAppearance(pendingAppearance);
            pendingAppearance = null;
        }
    }

    final void deleteLastDigit() {
        secretEntry.deleteDigit();
    }

    @Override
    public final void onStateChanged(SecretEntry.State old, SecretEntry.State next) {

        // if we transitioned from initial to done, then we made the first pin entry.
        if (next == SecretEntry.State.DONE && old == SecretEntry.State.INITIAL) {
            String pinChallenge = secretEntry.currentBuffer().toString();
            authenticator.delegate.onSecretObtained(pinChallenge);
        }
    }

    @Override
    public final Promise<Boolean, Void, Void> transition(SecretEntry.State fromState, SecretEntry.State toState) {
        // The promise is already resolved with true when it is returned, so no delay or animation
        // separates states.
        DeferredObject<Boolean, Void, Void> deferred = new DeferredObject<>();
        deferred.resolve(true);
        return deferred;
    }

    @Override
    public final void onBufferChanged(String buffer) {
        // pinPrompt is null until injection and stands in for all bound views. Example: buffer
        // "12" enables indicators 0 and 1 and disables 2 and 3.
        if (pinPrompt != null) {
            for (int i = 0; i < pinDigitViews.size(); ++i) {
                pinDigitViews.get(i).setEnabled(i < buffer.length());
            }
        }
    }

}
