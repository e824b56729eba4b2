/*
 * ButterKnife injector for the dialog holder. It binds the icon, title, description and visit-link
 * views of the suggested-site dialog. The ids differ from the list item's, so this dialog layout
 * and the item layout cannot share one injector.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class SuggestedSitesActivity$DialogViewHolder$$ViewInjector<T extends io.clef.controllers.SuggestedSitesActivity.DialogViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = ButterKnife.Finder.uncheckedCastView(view);
    // titleText is looked up by R.id.title, so the dialog layout must hold a view with that id.
    view = finder.findRequiredView(source, R.id.title, "field 'titleText'");
    target.titleText = ButterKnife.Finder.uncheckedCastView(view);
    // The description field is bound to the generic textView id in the dialog layout.
    view = finder.findRequiredView(source, R.id.textView, "field 'descriptionText'");
    target.descriptionText = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.subdescriptionText, "field 'subdescriptionText'");
    target.subdescriptionText = ButterKnife.Finder.uncheckedCastView(view);
  }

  /**
   * After reset the holder must be injected again before its views are used.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.titleText = null;
    target.descriptionText = null;
    target.subdescriptionText = null;
  }
}
