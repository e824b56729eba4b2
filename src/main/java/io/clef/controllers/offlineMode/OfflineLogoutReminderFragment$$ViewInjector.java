/*
 * Binds the logout reminder page's URL text, top and bottom texts, and next button by id, and
 * clears them on reset.
 */
package io.clef.controllers.offlineMode;

import butterknife.ButterKnife;

import io.clef.R;

public class OfflineLogoutReminderFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.OfflineLogoutReminderFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.logoutUrlText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.logoutUrl, "field 'logoutUrl'"));
    target.topText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.topText, "field 'topText'"));
    target.bottomText = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.bottomText, "field 'bottomText'"));
    // The field nextButton is bound to the reminderNextButton id, which is not the nextButton id
    // the offline pager uses.
    target.nextButton = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.reminderNextButton, "field 'nextButton'"));
  }

  public void reset(T target) {
    target.logoutUrlText = null;
    target.topText = null;
    target.bottomText = null;
    target.nextButton = null;
  }
}
