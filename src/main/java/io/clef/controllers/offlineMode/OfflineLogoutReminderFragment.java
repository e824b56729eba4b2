/*
 * The last page of the offline flow, which reminds the user about logging out. After inflating and
 * binding its views, it can show its own next button, and a tap on that button posts a
 * DismissEvent on the default EventBus for whoever handles dismissal.
 */
package io.clef.controllers.offlineMode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.controllers.BaseUnlockedFragment;

public class OfflineLogoutReminderFragment extends BaseUnlockedFragment {
    TextView logoutUrlText;
    TextView topText;
    TextView bottomText;
    Button nextButton;

    /**
     * Must be set before onCreateView to matter. Only true changes visibility; false leaves what
     * the layout sets.
     */
    public boolean nextButtonVisible = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment_offline_logout_reminder_page = getActivity().getLayoutInflater().inflate(R.layout.fragment_offline_logout_reminder_page,
                container,
                false);
        ButterKnife.inject(this, fragment_offline_logout_reminder_page);

        if (nextButtonVisible) {
            nextButton.setVisibility(View.VISIBLE);
        }

        // just dismiss the fragment when you click this button.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The page does not dismiss itself. It posts on the default bus and relies on a
                // subscriber there.
                EventBus.getDefault().post(new DismissEvent(OfflineLogoutReminderFragment.this));
            }
        });

        return fragment_offline_logout_reminder_page;
    }

    /**
     * A non-static inner class, so each event also holds its enclosing fragment; the fragment
     * field here carries that same instance.
     */
    public class DismissEvent {
        public OfflineLogoutReminderFragment fragment;

        public DismissEvent(OfflineLogoutReminderFragment fragment) {
            this.fragment = fragment;
        }
    }
}
