package io.clef.controllers;

import android.os.CountDownTimer;
import android.view.View;

import io.clef.views.TimerControlsView;

class LoggedInFragment$1 extends CountDownTimer {
    final LoggedInFragment fragment ;

    LoggedInFragment$1(final LoggedInFragment fragment, long timeRemaining) {
        // Ticks once per second, which also sets the separator blink rate.
        super(timeRemaining, 1000);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks can still arrive after the view is gone, and the timer views would not exist then.
        if (fragment.getView() != null) { // prevent case of onDestroy getting called before this
            TimerControlsView timerControls = fragment.timerControls;
            // Remaining time rounded up to the next minute
            long totalSeconds = millisUntilFinished / 1000 + 60;
            // The modulo keeps minutes in 0 to 59; hours are not capped and can exceed two digits.
            long minutes = totalSeconds % 3600 / 60;
            long hours = totalSeconds / 3600;
            timerControls.hourLabel.setText(String.format("%02d", hours));
            timerControls.minuteLabel.setText(String.format("%02d", minutes));
            // Blink the separator on every tick
            if (timerControls.colonLabel.getVisibility() == View.INVISIBLE) {
                timerControls.colonLabel.setVisibility(View.VISIBLE);
            } else {
                timerControls.colonLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFinish() {
        LoggedInFragment.access$1200(fragment);
    }
}
