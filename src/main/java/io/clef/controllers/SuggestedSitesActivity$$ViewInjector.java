/*
 * ButterKnife injector for SuggestedSitesActivity. It binds the site list and the empty-state
 * text, and sends back button taps to onBackButtonPress. reset clears both fields but leaves the
 * listener in place.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class SuggestedSitesActivity$$ViewInjector<T extends io.clef.controllers.SuggestedSitesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The activity calls inject right after setContentView, so these lookups search its content
    // layout.
    view = finder.findRequiredView(source, R.id.suggestedSitesList, "field 'suggestedSitesList'");
    target.suggestedSitesList = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = ButterKnife.Finder.uncheckedCastView(view);
    // A missing back_button id fails injection even though no field holds that view.
    view = finder.findRequiredView(source, R.id.back_button, "method 'onBackButtonPress'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          android.view.View clickedView
        ) {
          ButterKnife.Finder.uncheckedCastParam(clickedView);
          target.onBackButtonPress(clickedView);
        }
      });
  }

  @Override public void reset(T target) {
    target.suggestedSitesList = null;
    target.emptyView = null;
  }
}
