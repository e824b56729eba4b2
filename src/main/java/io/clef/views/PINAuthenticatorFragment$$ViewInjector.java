/*
 * Binds the PIN screen's header and prompt switchers, the delete button and the four digit
 * indicators, and routes delete taps to deleteLastDigit(); reset clears every bound field.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class PINAuthenticatorFragment$$ViewInjector<T extends PINAuthenticatorFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerTextSwitcher, "field 'headerText'");
    target.headerText = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.pinPromptTextSwitcher, "field 'pinPrompt'");
    target.pinPrompt = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.deleteLastPinEntry, "field 'deleteLastPinEntry' and method 'deleteLastNumberForPIN'");
    target.deleteButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        // Removes one digit through the fragment's SecretEntry.
        target.deleteLastDigit();
      }
    });
    // Order matters: onBufferChanged enables the view at index i when i is below the buffer
    // length, so pinDigit1 lights first and a buffer longer than four lights no extra view.
    target.pinDigitViews = ButterKnife.Finder.listOf(new View[]{finder.findRequiredView(source, R.id.pinDigit1, "field 'pinDigits'"), finder.findRequiredView(source, R.id.pinDigit2, "field 'pinDigits'"), finder.findRequiredView(source, R.id.pinDigit3, "field 'pinDigits'"), finder.findRequiredView(source, R.id.pinDigit4, "field 'pinDigits'")});
  }

  public void reset(T target) {
    target.headerText = null;
    target.pinPrompt = null;
    target.deleteButton = null;
    target.pinDigitViews = null;
  }
}
