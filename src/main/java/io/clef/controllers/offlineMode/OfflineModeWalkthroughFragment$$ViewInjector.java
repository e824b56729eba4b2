/*
 * Binds the walkthrough page's image and text views by id, and clears both on reset.
 */
package io.clef.controllers.offlineMode;

import butterknife.ButterKnife;

import io.clef.R;

public class OfflineModeWalkthroughFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.OfflineModeWalkthroughFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.walkthroughImage = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.walkthroughImage, "field 'walkthroughImage'"));
    target.walkthroughText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.walkthroughText, "field 'walkthroughText'"));
  }

  public void reset(T target) {
    target.walkthroughImage = null;
    target.walkthroughText = null;
  }
}
