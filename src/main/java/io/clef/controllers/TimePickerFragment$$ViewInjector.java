/*
 * Binds the hour and minute pickers and the default-time button of a TimePickerFragment, and wires
 * three debounced click handlers. The default-time button saves the picked duration under
 * set_default_time in the fragment's preferences and hides itself. The infinity button calls
 * TimePickerFragment.cancelTimer. The set-timer button posts a SetTimerEvent for now plus the
 * picked duration and shows the default-time button again. reset nulls only the three fields; the
 * listeners stay attached to their views.
 */
package io.clef.controllers;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.events.SetTimerEvent;

public class TimePickerFragment$$ViewInjector<T extends TimePickerFragment> implements ButterKnife.Injector<T>{
  /**
   * target is final so the anonymous listeners can read its pickers and preferences when clicked,
   * not at bind time.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hour_picker, "field 'hourPicker'");
    target.hourPicker = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.minute_picker, "field 'minutePicker'");
    target.minutePicker = ButterKnife.Finder.uncheckedCastView(view);
    view = finder.findRequiredView(source, R.id.set_default_time, "field 'setDefaultTimeButton' and method 'onSetDefaultTimeButtonClick'");
    target.setDefaultTimeButton = ButterKnife.Finder.uncheckedCastView(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View view) {
        Button button = ButterKnife.Finder.uncheckedCastParam(view);
        long duration = target.getSelectedDuration();
        // commit writes synchronously, and its boolean result is ignored.
        target.preferences.edit().putLong("set_default_time", duration).commit();
        button.setVisibility(View.INVISIBLE);
      }
    });
    view = finder.findRequiredView(source, R.id.infinity_button, "method 'onInfinityButtonTap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View view) {
        ButterKnife.Finder.uncheckedCastParam(view);
        TimePickerFragment.cancelTimer();
      }
    });
    view = finder.findRequiredView(source, R.id.set_timer_button, "method 'onSetTimerButtonTap'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View view) {
        ButterKnife.Finder.uncheckedCastParam(view);
        // Set the end time based on now
        long endTime = target.getSelectedDuration() + System.currentTimeMillis();

        // For example, 1 h 30 min picked at time t posts t + 5,400,000 ms.
        EventBus.getDefault().post(new SetTimerEvent(endTime));

        target.setDefaultTimeButton.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override public void reset(T target) {
    target.hourPicker = null;
    target.minutePicker = null;
    target.setDefaultTimeButton = null;
  }
}
