package io.clef.controllers.offlineMode;

import butterknife.ButterKnife;

/**
 * Binds the QR view and the caption. The quoted names only appear in the error raised when a view
 * is missing.
 */
public class MultiQRFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.MultiQRFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.qrCodeView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493057, "field 'QRCode'"));
    target.caption = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493058, "field 'textView'"));
  }

  public void reset(T target) {
    target.qrCodeView = null;
    target.caption = null;
  }
}
