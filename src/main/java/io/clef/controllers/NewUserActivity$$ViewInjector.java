/*
 * Binds the new-user screen's views onto a NewUserActivity and wires its input handling. inject
 * finds each required view in the source by id, casts it into the target's field, and attaches
 * listeners that call back into the target. The sign-up button and the keyboard Done action both
 * call checkRegistered with the email text, and the other button calls goToReturningUser. Each
 * text change enables the sign-up button only for a valid email, and reset clears the same six
 * fields.
 */
package io.clef.controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;
import io.clef.util.Utils;

public class NewUserActivity$$ViewInjector<T extends NewUserActivity> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.pager = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.pager, "field 'pager'"));
        target.indicator = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.indicator, "field 'indicator'"));
        View view;
        view = finder.findRequiredView(source, R.id.signUpButton, "field 'signUpButton' and method 'onSignUpTap'");
        target.signUpButton = ButterKnife.Finder.uncheckedCastView(view);
        // The debouncing listener drops clicks that arrive right after one it has handled. The
        // email passed on is whatever the field holds at tap time.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ButterKnife.Finder.uncheckedCastParam(v);
                // emailField is assigned further down in inject, but this runs only on a click
                // after inject has finished, so the field is set by then.
                target.checkRegistered(target.emailField.getText().toString());
            }
        });
        View view1;
        view1 = finder.findRequiredView(source, R.id.activateDeviceButton, "field 'activateDeviceButton' and method 'onActivateDeviceTap'");
        target.activateDeviceButton = ButterKnife.Finder.uncheckedCastView(view1);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ButterKnife.Finder.uncheckedCastParam(v);
                target.goToReturningUser();
            }
        });
        View view2;
        view2 = finder.findRequiredView(source, R.id.emailField, "field 'emailField', method 'onEditorAction', and method 'onEmailChanged'");
        target.emailField = ButterKnife.Finder.uncheckedCastView(view2);
        ((TextView) view2).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only a valid email; any other action, or an invalid address, does
                // nothing. Returning false leaves the action to the view's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && Utils.isValidEmail(target.emailField.getText().toString())) {
                    target.checkRegistered(target.emailField.getText().toString());
                }
                return false;
            }
        });
        ((TextView) view2).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the button turns on and off as the text moves in and
                // out of what Utils.isValidEmail accepts. The activity disables it at start.
                target.signUpButton.setEnabled(Utils.isValidEmail(s.toString()));
            }
        });
        target.progressBar = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.progress, "field 'progress'"));
    }

    /**
     * Nulls every field that inject set; the listeners stay attached to the views themselves.
     */
    public void reset(T target) {
        target.pager = null;
        target.indicator = null;
        target.signUpButton = null;
        target.activateDeviceButton = null;
        target.emailField = null;
        target.progressBar = null;
    }
}
