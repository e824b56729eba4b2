/*
 * Wires the returning-user email screen's views into its activity. It looks up the email field and
 * the activate button, stores them on the target and attaches listeners. Every edit to the email
 * field calls updateButtonState with the new text, and clicks on the button go through a
 * debouncing listener to onActivateDeviceButtonTap. reset clears both view fields.
 */
package io.clef.controllers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class ReturningUserEmailActivity$$ViewInjector<T extends ReturningUserEmailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.auth_email, "field 'emailField' and method 'onEmailChanged'");
    target.emailField = ButterKnife.Finder.uncheckedCastView(view);
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      // Only the after-change callback does any work, so the button state is recomputed once per
      // edit from the final text.
      @Override public void afterTextChanged(Editable s) {
        target.updateButtonState(s);
      }
    });
    view = finder.findRequiredView(source, R.id.activate_button, "field 'activateDeviceButton' and method 'onActivateDeviceButtonTap'");
    target.activateDeviceButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        ButterKnife.Finder.uncheckedCastParam(v);
        target.onActivateDeviceButtonTap();
      }
    });
  }

  @Override public void reset(T target) {
    target.emailField = null;
    target.activateDeviceButton = null;
  }
}
