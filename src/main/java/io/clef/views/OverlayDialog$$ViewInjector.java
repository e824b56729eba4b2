/*
 * Binds the dialog's frame, parent and dismiss button, and wires the button to a debounced click
 * that posts a dismiss event; reset drops the three references.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class OverlayDialog$$ViewInjector<T extends OverlayDialog> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlayFrame, "field 'overlayFrame'");
    target.overlayFrame = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.overlayParent, "field 'overlayParent'");
    target.overlayParent = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.error_dismiss_button, "field 'dismissButton' and method 'onDismissClick'");
    target.dismissButton = ButterKnife.Finder.uncheckedCastView(view);
    // The click calls the static OverlayDialog.postDismissClick() and never touches target, so
    // whoever subscribes to OverlayOnDismissClickEvent decides what dismissal does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        ButterKnife.Finder.uncheckedCastParam(clickedView);
        OverlayDialog.postDismissClick();
      }
    });
  }

  public void reset(T target) {
    target.overlayFrame = null;
    target.overlayParent = null;
    target.dismissButton = null;
  }
}
