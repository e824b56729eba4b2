/*
 * ButterKnife injector that binds the icon, title and description views of one suggested-site list
 * row into a SimpleViewHolder.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class SuggestedSitesActivity$SimpleViewHolder$$ViewInjector<T extends io.clef.controllers.SuggestedSitesActivity.SimpleViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookups search the row view passed as source, so each row's holder gets its own views.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleText'");
    target.titleText = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.descriptionText, "field 'descriptionText'");
    target.descriptionText = ButterKnife.Finder.uncheckedCastView(view);
  }

  /**
   * Clearing the fields drops the holder's view references; the row view itself is untouched.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.titleText = null;
    target.descriptionText = null;
  }
}
