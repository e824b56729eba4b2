package io.clef.controllers;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import io.clef.R;
import io.clef.views.OverlayMessageView;

/**
 * Binds the scanner layout's overlay and preview frame to the fragment.
 */
public class ScannerFragment$$ViewInjector<T extends ScannerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.overlayMessageView = (OverlayMessageView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, R.id.overlayMessage, "field 'overlayMessageView'"));
    target.previewFrame = (RelativeLayout) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, R.id.previewFrame, "field 'previewFrame'"));
  }

  @Override public void reset(T target) {
    // Nulling the fields lets the fragment drop its views once unbound.
    target.overlayMessageView = null;
    target.previewFrame = null;
  }
}
