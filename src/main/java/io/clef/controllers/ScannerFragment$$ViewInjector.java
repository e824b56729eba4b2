/*
 * Binds ScannerFragment's overlay message view and preview frame by id from a root view, and
 * clears both fields again on reset.
 */
package io.clef.controllers;

import butterknife.ButterKnife;

import io.clef.R;

public class ScannerFragment$$ViewInjector<T extends ScannerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is missing, naming the field in its message.
    target.overlayMessageView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.overlayMessage, "field 'overlayMessageView'"));
    target.previewFrame = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.previewFrame, "field 'previewFrame'"));
  }

  @Override public void reset(T target) {
    target.overlayMessageView = null;
    target.previewFrame = null;
  }
}
