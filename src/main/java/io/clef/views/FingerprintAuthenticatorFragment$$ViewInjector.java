/*
 * Binds the fragment's three views by looking up required ids in the inflated source and casting
 * them into the target's fields. A missing id makes inject fail with the quoted field description.
 * Reset nulls the same three fields, so nothing may use them afterwards.
 */
package io.clef.views;

import butterknife.ButterKnife;

import io.clef.R;

public class FingerprintAuthenticatorFragment$$ViewInjector<T extends io.clef.views.FingerprintAuthenticatorFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    target.headerText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.headerText, "field 'headerText'"));
    target.pinPrompt = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.pinPrompt, "field 'pinPrompt'"));
    target.swirlView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.swirlView, "field 'swirlView'"));
  }

  @Override public void reset(T target) {
    target.headerText = null;
    target.pinPrompt = null;
    target.swirlView = null;
  }
}
