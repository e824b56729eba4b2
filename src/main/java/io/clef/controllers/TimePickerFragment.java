/*
 * Shows two number pickers, 0 to 99 hours and 0 to 59 minutes, for choosing a timer length. When
 * endTime is set before the view is built, the pickers start at the time left until it.
 * getSelectedDuration turns the picked values into milliseconds, which the injected click handlers
 * use; cancelTimer posts a SetTimerEvent of -1 on the default event bus.
 */
package io.clef.controllers;

import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.events.SetTimerEvent;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class TimePickerFragment extends BaseUnlockedFragment {
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    Button setDefaultTimeButton;

    public long endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container, false);
        ButterKnife.inject(this, view);

        // Each picker shows labels such as "5 hours" or "12 min" in place of the bare numbers.
        setupPicker(hourPicker, 99, "hours");
        setupPicker(minutePicker, 59, "min");
        this.removeSelectionDivider(hourPicker);
        this.removeSelectionDivider(minutePicker);
        // Hours stop at 0 and 99, while minutes wrap from 59 back to 0.
        hourPicker.setWrapSelectorWheel(false);
        minutePicker.setWrapSelectorWheel(true);
        hourPicker.invalidate();
        minutePicker.invalidate();

        // With endTime at 0 or below, both pickers stay at their minimum of 0.
        if (endTime > 0) {
            long timeToEnd = this.endTime - System.currentTimeMillis();

            int initialHours = (int) TimeUnit.MILLISECONDS.toHours(timeToEnd);
            // Minutes are the total minutes minus those in whole hours, then plus one to round a
            // partial minute up: 2 h 14 min 30 s left gives 2 hours and 15 minutes.
            int initialMinutes = (int)(TimeUnit.MILLISECONDS.toMinutes(timeToEnd) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeToEnd)));
            initialMinutes += 1;

            // Clamps to the picker ranges: 59 min 30 s left gives 60 minutes, shown as 59, and
            // more than 99 hours shows 99.
            initialHours = Math.min(initialHours, hourPicker.getMaxValue());
            initialMinutes = Math.min(initialMinutes, minutePicker.getMaxValue());

            hourPicker.setValue(initialHours);
            minutePicker.setValue(initialMinutes);
        }
        // ORs in the underline flag so the button's other paint flags are kept.
        this.setDefaultTimeButton.setPaintFlags(this.setDefaultTimeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        return view;
    }

    public static void cancelTimer() {
        EventBus.getDefault().post(new SetTimerEvent(-1));
    }

    /**
     * A 0 h 0 min pick is treated as one minute, so the duration is never zero. For example, 1 h 5
     * min gives 3,600,000 + 300,000 = 3,900,000 ms; the int products stay in range, since 99 h is
     * 356,400,000.
     */
    final long getSelectedDuration() {
        int hours = hourPicker.getValue();
        int minutes = minutePicker.getValue();

        if (hours == 0 && minutes == 0) {
            minutes = 1;
        }

        long timeToEnd = hours * 60 * 60 * 1000;
        timeToEnd += minutes * 60 * 1000;
        return timeToEnd;
    }

    /**
     * The array has maxValue + 1 labels, one for each value from 0 to maxValue, which
     * setDisplayedValues needs to cover the range.
     */
    private static void setupPicker(NumberPicker picker, int maxValue, String unitLabel) {
        String[] values = new String[maxValue + 1];

        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i) + " " + unitLabel;
        }
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setDisplayedValues(values);
    }

    /**
     * Uses reflection to replace NumberPicker's private mSelectionDivider drawable. If no field
     * has that name, nothing changes; reflection or resource errors are printed and the picker
     * keeps its own divider.
     */
    private void removeSelectionDivider(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, this.getResources().getDrawable(R.drawable.selection_divider));
                }
                catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
