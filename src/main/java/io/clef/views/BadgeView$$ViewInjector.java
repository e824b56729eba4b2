package io.clef.views;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.R;

/**
 * Binds R.id.badge_text to badgeText; reset clears it.
 */
public class BadgeView$$ViewInjector<T extends BadgeView> implements ButterKnife.Injector<T> {
  public void reset(T target) {
    target.badgeText = null;
  }

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.badge_text, "field 'badgeText'");
    target.badgeText = (TextView) ButterKnife.Finder.uncheckedCastView(view);
  }
}
