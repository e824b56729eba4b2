/*
 * Binds CircularIconView's outline, background, imageView and checkmarkView to the required views
 * outline_view, background_view, imageview and checkmark_icon. reset sets all four back to null.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class CircularIconView$$ViewInjector<T extends CircularIconView> implements ButterKnife.Injector<T> {
  public void reset(T target) {
    target.outline = null;
    target.background = null;
    target.imageView = null;
    target.checkmarkView = null;
  }

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.outline_view, "field 'outline'");
    target.outline = ButterKnife.Finder.uncheckedCastView(view);
    // CircularIconView.setBackgroundColor casts this view's background to GradientDrawable, so the
    // layout must give background_view a drawable of that type.
    view = finder.findRequiredView(source, R.id.background_view, "field 'background'");
    target.background = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.imageview, "field 'imageView'");
    target.imageView = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.checkmark_icon, "field 'checkmarkView'");
    target.checkmarkView = ButterKnife.Finder.uncheckedCastView(view);
  }
}
