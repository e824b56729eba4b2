/*
 * Binds the wave color picker activity's view fields to views looked up by id in the given source,
 * and wires the back button to mark the app as launching and then finish the activity. reset
 * clears the same fields.
 */
package io.clef.controllers.customWaveColors;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.ClefApplication;
import io.clef.R;

public class WaveColorPickerActivity$$ViewInjector<T extends io.clef.controllers.customWaveColors.WaveColorPickerActivity> implements ButterKnife.Injector<T> {
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws if the id is absent from the source, and uses the quoted description
    // in its message, so a layout without any of these ids fails at injection rather than later.
    target.colorPickerView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.colorPickerView, "field 'colorPickerView'"));
    target.waveView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.wave, "field 'wave'"));
    target.rewardName = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.rewardName, "field 'rewardName'"));
    target.rewardDescription = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.rewardDescription, "field 'rewardDescription'"));
    target.bottomButton = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.bottomButton, "field 'bottomButton'"));
    target.progressBarView = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.progressBarView, "field 'progressBarView'"));
    target.enableCustomizationButton = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.enableCustomizationButton, "field 'enableCustomizationButton'"));
    // The checkmark is kept as a plain View, so it needs no cast.
    target.selectedCheckmark = finder.findRequiredView(source, R.id.selectedCheckmark, "field 'selectedCheckmark'");
    ((View) finder.findRequiredView(source, R.id.back_button, "method 'onBackButtonPress'")).setOnClickListener(new DebouncingOnClickListener() {
      // The debouncing listener ignores taps that come in too fast after a previous one, so a
      // quick double tap cannot finish the activity twice.
      public final void doClick(View view) {
        ButterKnife.Finder.uncheckedCastParam(view);
        // Marks the app as launching before the activity closes, in the same way as the activity's
        // own onBackPressed.
        ClefApplication.markLaunching();
        target.finish();
      }
    });
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds these views; the back
   * button's click listener stays on that view.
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
