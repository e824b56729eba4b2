/*
 * Binds the offline flow's pager and its shared next button by id, and clears both on reset.
 */
package io.clef.controllers.offlineMode;

import butterknife.ButterKnife;

import io.clef.R;

public class OfflineModeFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.OfflineModeFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.pager = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.offlinePager, "field 'pager'"));
    target.nextButton = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.nextButton, "field 'nextButton'"));
  }

  public void reset(T target) {
    target.pager = null;
    target.nextButton = null;
  }
}
