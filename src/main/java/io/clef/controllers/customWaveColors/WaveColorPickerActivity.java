/*
 * Lets the user preview wave colors picked from a horizontal list, see progress toward locked
 * colors, and make an unlocked color their saved customization. The list adapter and the activity
 * share a private EventBus made in onCreate. A choice arrives as a ColorPickerEvent in onEvent,
 * which is only delivered between the register call in onStart and the unregister call in onStop.
 * onEvent colors the wave, then uses setProgressViewAnimated to swap which of three status views
 * fills the same slot: the progress bar, the enable button or the checkmark. The bottom button's
 * text, color and action follow that state.
 */
package io.clef.controllers.customWaveColors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import io.clef.ClefApplication;
import io.clef.ColorPickerLayoutAdapter;
import io.clef.R;
import io.clef.controllers.BaseUnlockedActivity;
import io.clef.controllers.SuggestedSitesActivity;
import io.clef.models.WaveCustomization;
import io.clef.singletons.User;
import io.clef.views.ProgressBarView;
import io.clef.views.ProgressCompletedButton;
import io.clef.views.WaveView;

import org.lucasr.twowayview.widget.TwoWayView;

public class WaveColorPickerActivity extends BaseUnlockedActivity {
    /**
     * These view fields are filled by the injector from the layout and set back to null by its
     * reset.
     */
    TwoWayView colorPickerView;
    WaveView waveView;
    TextView rewardName;
    TextView rewardDescription;
    Button bottomButton;
    ProgressBarView progressBarView;
    ProgressCompletedButton enableCustomizationButton;
    View selectedCheckmark;

    /**
     * A bus made here, not the default bus, and handed to the adapter so its picks reach onEvent.
     */
    EventBus eventBus;
    /**
     * The status view now on screen. setProgressViewAnimated compares against it and hides it when
     * swapping.
     */
    private View currentView;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wave_customization);
        ButterKnife.inject(this);

        // Sets the wave's surface to draw above the rest of the window's content.
        waveView.setZOrderOnTop(true);

        eventBus = new EventBus();
        colorPickerView.setAdapter(new ColorPickerLayoutAdapter(this, colorPickerView, eventBus));

        // The checkmark is the status view shown first, so the first swap to another view hides
        // it.
        currentView = selectedCheckmark;
        currentView.setVisibility(View.VISIBLE);


        analytics.track("Viewed Wave Customization Screen", null);
    }

    @Override public void onStart() {
        super.onStart();
        // Registering before the post below matters: onEvent is called on the posting thread, so
        // the saved customization shows at once.
        eventBus.register(this);

        // show the saved customization if no color has been chosen yet
        if (waveView.getColor() == null) {
            WaveCustomization customization = User.INSTANCE.loadCustomization(this);
            // If nothing has been saved, the wave keeps its current state until the user picks a
            // color.
            if (customization != null) {
                eventBus.post(new ColorPickerLayoutAdapter.ColorPickerEvent(customization));
            }
        }

    }

    @Override public void onStop() {
        super.onStop();
        // While unregistered, events posted on this bus have no subscriber here and are not
        // delivered.
        eventBus.unregister(this);
    }

    @Override public void onBackPressed() {
        // Marks the app as launching before leaving, the same as the injected back button does.
        ClefApplication.markLaunching();
        super.onBackPressed();
    }

    /**
     * Called by EventBus for each ColorPickerEvent. Locked colors show progress and a link to more
     * colors. Unlocked colors show the checkmark if they are the saved choice, and the enable
     * button if they are not.
     */
    public void onEvent(ColorPickerLayoutAdapter.ColorPickerEvent event) {

        final WaveCustomization waveCustomization = event.customization;
        waveView.setColorAnimated(waveCustomization.color);

        if (!waveCustomization.isUnlocked()) {
            // setup the progress view
            setProgressViewAnimated(progressBarView);
            progressBarView.setProgress(waveCustomization.progress.value);
            progressBarView.setDescription(waveCustomization.progress.description);

            // setup the bottom button
            bottomButton.setText(getString(R.string.unlock_more_colors));
            bottomButton.setTextColor(getResources().getColor(R.color.cyan));
            bottomButton.setEnabled(true);
            bottomButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.unlock_more_colors_arrow, 0);

            // A new listener replaces the old one on each locked pick. In the unlocked branches
            // the old listener stays, but the button is disabled.
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    analytics.track("Tapped Suggested Sites Link", waveCustomization.getAnalyticsProperties());
                    Intent intent = new Intent();
                    intent.setClass(WaveColorPickerActivity.this, SuggestedSitesActivity.class);
                    ClefApplication.markLaunching();
                    startActivity(intent);
                }
            });

        } else {
            // The saved choice is reloaded on every pick so the comparison uses what is stored
            // now. Null means nothing is saved, so the color is not selected.
            WaveCustomization savedCustomization = User.INSTANCE.loadCustomization(this);

            // Matched by id. With saved id 3, a pick with id 3 shows the checkmark and a pick with
            // id 5 shows the enable button.
            boolean isSelected = savedCustomization != null &&
                                 savedCustomization.id == waveCustomization.id;

            if (isSelected) {   // mark the wave as selected
                showSelectedState();

            } else {
                // setup the enable button
                setProgressViewAnimated(enableCustomizationButton);
                enableCustomizationButton.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The choice is stored first and the checkmark is shown second. A later
                        // pick of the same color then takes the selected branch.
                        User.INSTANCE.saveCustomization(getApplicationContext(), waveCustomization);
                        showSelectedState();
                    }
                });

                // setup the bottom button
                bottomButton.setText(getString(R.string.custom_wave_colors_tap_to_use));
                bottomButton.setTextColor(getResources().getColor(R.color.green));
                bottomButton.setEnabled(false);
                bottomButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);  // remove drawable
            }
        }

        // setup the bottom text
        rewardName.setText(waveCustomization.name);
        rewardDescription.setText(waveCustomization.description);
    }

    /**
     * Shows the checkmark in the status slot and turns the bottom button into a disabled
     * "selected" label with no arrow.
     */
    public final void showSelectedState() {
        setProgressViewAnimated(selectedCheckmark);

        // update bottom button
        bottomButton.setText(getString(R.string.selected));
        bottomButton.setTextColor(getResources().getColor(R.color.green));
        bottomButton.setEnabled(false);
        bottomButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);  // remove drawable
    }

    // hides the currently shown view and animates the given one in its place
    public void setProgressViewAnimated(View view) {

        // if the view is already in place, do nothing
        if (!currentView.equals(view)) {
            // View does not override equals, so this compares identity. Hiding with INVISIBLE
            // keeps the old view's space in the layout.
            currentView.setVisibility(View.INVISIBLE);
            currentView = view;

            // prepare the invisible view for animation
            ViewHelper.setAlpha(currentView, 0.0f);
            // Alpha was set to zero just before this, so the view does not show fully drawn before
            // the 300 ms flip-in takes over.
            currentView.setVisibility(View.VISIBLE);

            // animate the view
            YoYo.with(Techniques.FlipInX)
                .duration(300)
                .playOn(currentView);
        }

    }

}
