/*
 * Shows the onboarding screen: onCreateView inflates its layout and binds the text and button
 * fields. Tapping the button posts a GetStartedEvent on the default EventBus for whatever
 * subscriber handles the next step.
 */
package io.clef;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

public class OnboardingFragment extends Fragment {

    @InjectView(R.id.onboardingText) TextView onboardingText;
    @InjectView(R.id.getStartedButton) Button getStartedButton;

    public OnboardingFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // The activity's inflater is used instead of the one passed in, and the view is not
        // attached to container, since the fragment manager adds it.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_onboarding, container, false);

        ButterKnife.inject(this, view);

        return view;
    }

    @OnClick(R.id.getStartedButton)
    void getStartedTapped() {
        EventBus.getDefault().post(new GetStartedEvent());
    }


    public class GetStartedEvent {

    }
}
