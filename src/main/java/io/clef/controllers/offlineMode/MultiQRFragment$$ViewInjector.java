package io.clef.controllers.offlineMode;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.views.offlineMode.MultiQRCodeView;

/**
 * Binds the QR view and the caption. The quoted names only appear in the error raised when a view
 * is missing.
 */
public class MultiQRFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.MultiQRFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.qrCodeView = (MultiQRCodeView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493057, "field 'QRCode'"));
    target.caption = (TextView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493058, "field 'textView'"));
  }

  public void reset(T target) {
    target.qrCodeView = null;
    target.caption = null;
  }
}
