package io.clef.controllers.offlineMode;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Binds the page's three text views and its next button. All four are required, so inject throws
 * if the layout lacks any of them.
 */
public class OfflineLogoutReminderFragment$$ViewInjector<T extends io.clef.controllers.offlineMode.OfflineLogoutReminderFragment> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.logoutUrlText = (TextView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493060, "field 'logoutUrl'"));
    target.topText = (TextView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493059, "field 'topText'"));
    target.bottomText = (TextView) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493061, "field 'bottomText'"));
    target.nextButton = (Button) ButterKnife.Finder.uncheckedCastView((View) finder.findRequiredView(source, 2131493062, "field 'nextButton'"));
  }

  /**
   * Clears the bindings so the fragment holds no views once its layout is gone.
   */
  public void reset(T target) {
    target.logoutUrlText = null;
    target.topText = null;
    target.bottomText = null;
    target.nextButton = null;
  }
}
