/*
 * Binds the app name and app logo views of the mobile-login PIN screen after the parent injector
 * has bound the shared PIN views, and clears both again on reset.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class MobileLoginPINAuthenticatorFragment$$ViewInjector<T extends MobileLoginPINAuthenticatorFragment> extends PINAuthenticatorFragment$$ViewInjector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The parent runs first, so the shared PIN fields are bound as well.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.appName, "field 'appNameView'");
    target.appNameView = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.appLogo, "field 'appIconView'");
    target.appIconView = ButterKnife.Finder.uncheckedCastView(view);
  }

  @Override
  public void reset(T target) {
    super.reset(target);

    target.appNameView = null;
    target.appIconView = null;
  }
}
