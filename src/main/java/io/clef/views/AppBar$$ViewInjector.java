/*
 * Binds AppBar's backButton and textView to the views with ids back_button and text, and nulls
 * both in reset. ButterKnife's findRequiredView throws if either view is absent, naming the field
 * in the message.
 */
package io.clef.views;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class AppBar$$ViewInjector<T extends AppBar> implements ButterKnife.Injector<T> {
  public void reset(T target) {
    target.backButton = null;
    target.textView = null;
  }

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_button, "field 'backButton'");
    target.backButton = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = ButterKnife.Finder.uncheckedCastView(view);
  }
}
