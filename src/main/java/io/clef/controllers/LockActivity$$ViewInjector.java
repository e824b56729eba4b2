/*
 * Binds LockActivity's views from its layout. inject looks up the header and message switchers and
 * the four PIN dot views by id, and fails if any id is absent. reset nulls the same three fields.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class LockActivity$$ViewInjector<T extends LockActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.headerText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.header_text_display, "field 'headerText'"));
    target.textDisplay = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.text_display, "field 'textDisplay'"));
    // The list keeps pin_digit_1 through pin_digit_4 in order, so index 0 is the first dot that
    // onBufferChanged lights.
    target.pinDigits = ButterKnife.Finder.listOf(new View[]{
        finder.findRequiredView(source, R.id.pin_digit_1, "field 'pinDigits'"), 
        finder.findRequiredView(source, R.id.pin_digit_2, "field 'pinDigits'"), 
        finder.findRequiredView(source, R.id.pin_digit_3, "field 'pinDigits'"), 
        finder.findRequiredView(source, R.id.pin_digit_4, "field 'pinDigits'")});
  }

  @Override public void reset(T target) {
    target.headerText = null;
    target.textDisplay = null;
    target.pinDigits = null;
  }
}
