/*
 * Extends the FingerprintAuthenticatorFragment injector. It first lets the parent bind or clear
 * the inherited fields, then handles appNameView (id app_name) and appIconView (id app_icon), both
 * required.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class MobileLoginFingerprintAuthenticatorFragment$$ViewInjector<T extends io.clef.views.MobileLoginFingerprintAuthenticatorFragment> extends io.clef.views.FingerprintAuthenticatorFragment$$ViewInjector<T> {
  @Override
  public void reset(T target) {
    super.reset(target);

    target.appNameView = null;
    target.appIconView = null;
  }

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's views are bound first, so a missing parent view fails before these lookups run.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.app_name, "field 'appNameView'");
    target.appNameView = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.app_icon, "field 'appIconView'");
    target.appIconView = ButterKnife.Finder.uncheckedCastView(view);
  }
}
