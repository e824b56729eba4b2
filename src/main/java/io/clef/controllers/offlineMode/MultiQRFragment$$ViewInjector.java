/*
 * Binds the multi-QR fragment's QR code view and caption to views found by id in the inflated
 * page, and clears both on reset.
 */
package io.clef.controllers.offlineMode;

import butterknife.ButterKnife;

import io.clef.R;

public class MultiQRFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.MultiQRFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.qrCodeView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.QRCode, "field 'QRCode'"));
    // The caption is bound to the generic textView id in that layout.
    target.caption = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.textView, "field 'textView'"));
  }

  public void reset(T target) {
    target.qrCodeView = null;
    target.caption = null;
  }
}
