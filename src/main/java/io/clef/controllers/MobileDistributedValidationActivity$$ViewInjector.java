/*
 * Binds the actions list container of MobileDistributedValidationActivity and makes the app bar
 * back button finish the activity. reset clears only the container field.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class MobileDistributedValidationActivity$$ViewInjector<T extends MobileDistributedValidationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.actionsListContainer = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.actions_list_container, "field 'actionsListContainer'"));
    View view;
    view = finder.findRequiredView(source, R.id.app_bar_back_button, "method 'onBackButtonPress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        // The cast result is unused. The click just calls finish, which in this activity also
        // marks the app as launching.
        ButterKnife.Finder.uncheckedCastParam(v);
        target.finish();
      }
    });
  }

  @Override public void reset(T target) {
    target.actionsListContainer = null;
  }
}
