/*
 * Binds ProgressBarView's bar and text fields to the views with ids progressBar and progressText
 * in the source, failing with the field name when one is missing; reset sets both back to null.
 */
package io.clef.views;

import butterknife.ButterKnife;

import io.clef.R;

public class ProgressBarView$$ViewInjector<T extends ProgressBarView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.progressBar = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"));
    target.progressText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.progressText, "field 'progressText'"));
  }

  @Override public void reset(T target) {
    target.progressBar = null;
    target.progressText = null;
  }
}
