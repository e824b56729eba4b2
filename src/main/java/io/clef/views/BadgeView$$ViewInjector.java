/*
 * Binds BadgeView.badgeText to the required view with id badge_text and nulls it in reset.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class BadgeView$$ViewInjector<T extends BadgeView> implements ButterKnife.Injector<T> {
  public void reset(T target) {
    target.badgeText = null;
  }

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.badge_text, "field 'badgeText'");
    target.badgeText = ButterKnife.Finder.uncheckedCastView(view);
  }
}
