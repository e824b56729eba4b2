/*
 * Binds the pager view from the layout into the activity's pager field and sets it back to null on
 * reset; findRequiredView throws if the pager id is missing.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;

import io.clef.R;

public class TabHostFragmentActivity$$ViewInjector<T extends TabHostFragmentActivity> implements ButterKnife.Injector<T>{
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = ButterKnife.Finder.uncheckedCastView(view);
  }

  @Override public void reset(T target) {
    target.pager = null;
  }
}
