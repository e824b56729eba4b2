/*
 * Binds the image and text views of a RoundedButton's inflated layout into its fields. reset nulls
 * both fields again.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class RoundedButton$$ViewInjector<T extends RoundedButton> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rounded_button_image, "field 'image'");
    target.imageView = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.rounded_button_text_view, "field 'textView'");
    target.textView = ButterKnife.Finder.uncheckedCastView(view);
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.textView = null;
  }
}
