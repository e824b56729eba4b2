package io.clef.controllers.onboarding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.clef.R;

/**
 * One slide of the welcome pager: a picture above its caption, which is a picture too. The pager
 * adapter sets both drawable ids before the fragment is added.
 */
public class OnboardingSlideFragment extends Fragment {
    public int imageId;
    public int captionId;

    public OnboardingSlideFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_slide, container, false);
        ((ImageView) view.findViewById(R.id.slide_image)).setImageResource(imageId);
        ((ImageView) view.findViewById(R.id.slide_caption)).setImageResource(captionId);
        return view;
    }
}
