/*
 * Binds PreferencesFragment's views after inflation: the required list view is stored in
 * preferencesList, and the back button gets a click handler that calls the static
 * backButtonTapped. reset clears the list reference.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class PreferencesFragment$$ViewInjector<T extends io.clef.controllers.PreferencesFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preferences_list, "field 'preferencesList'");
    target.preferencesList = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.back_button, "method 'backButtonTapped'");
    // DebouncingOnClickListener drops a second click that arrives in quick succession, so a double
    // tap posts one page event.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View clicked) {
          ButterKnife.Finder.uncheckedCastParam(clicked);
          PreferencesFragment.backButtonTapped();
        }
      });
  }

  @Override public void reset(T target) {
    target.preferencesList = null;
  }
}
