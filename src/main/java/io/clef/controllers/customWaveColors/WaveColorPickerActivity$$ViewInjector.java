package io.clef.controllers.customWaveColors;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.ClefApplication;

/**
 * Binds the activity's views and wires the toolbar back button. findRequiredView fails fast in
 * inject if the layout lacks any of these views.
 */
public class WaveColorPickerActivity$$ViewInjector<T extends io.clef.controllers.customWaveColors.WaveColorPickerActivity> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.colorPickerView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493014, "field 'colorPickerView'"));
    target.waveView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493006, "field 'wave'"));
    target.rewardName = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493007, "field 'rewardName'"));
    target.rewardDescription = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493008, "field 'rewardDescription'"));
    target.bottomButton = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493013, "field 'bottomButton'"));
    target.progressBarView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493010, "field 'progressBarView'"));
    target.enableCustomizationButton = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, 2131493011, "field 'enableCustomizationButton'"));
    target.selectedCheckmark = finder.findRequiredView(source, 2131493012, "field 'selectedCheckmark'");
    ((View) finder.findRequiredView(source, 2131493015, "method 'onBackButtonPress'")).setOnClickListener(new DebouncingOnClickListener() {
      public final void doClick(View view) {
        ButterKnife.Finder.uncheckedCastParam(view);
        ClefApplication.markLaunching();
        target.finish();
      }
    });
  }

  /**
   * Only the field references are cleared. The back button's listener stays on that view.
   */
  public void reset(T target) {
    target.colorPickerView = null;
    target.waveView = null;
    target.rewardName = null;
    target.rewardDescription = null;
    target.bottomButton = null;
    target.progressBarView = null;
    target.enableCustomizationButton = null;
    target.selectedCheckmark = null;
  }
}
