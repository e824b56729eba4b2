/*
 * Binds LoggedInFragment's views. inject fills the actions list container, timer controls and app
 * bar fields, and wires both the timer controls and the app bar back button to onToggle. reset
 * clears the three fields but leaves the click listeners on the views.
 */
package io.clef.controllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.clef.R;

public class LoggedInFragment$$ViewInjector<T extends LoggedInFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.actionsListFrameLayout = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.actionslist_container, "field 'actionsListFrameLayout'"));
        View view;
        view = finder.findRequiredView(source, R.id.timer_controls, "field 'timerControls' and method 'onToggle'");
        target.timerControls = ButterKnife.Finder.uncheckedCastView(view);
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap calls onToggle once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onToggle();
            }
        });
        target.appBar = ButterKnife.Finder.uncheckedCastView(finder.findRequiredView(source, R.id.app_bar, "field 'appBar'"));
        // The back button is looked up only for its listener and has no field, so reset has
        // nothing to clear for it. A tap there toggles just like the timer controls.
        view = finder.findRequiredView(source, R.id.app_bar_back_button, "method 'onToggle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public final void doClick(View v) {
                target.onToggle();
            }
        });
    }

    @Override public void reset(T target) {
        target.actionsListFrameLayout = null;
        target.timerControls = null;
        target.appBar = null;
    }
}
