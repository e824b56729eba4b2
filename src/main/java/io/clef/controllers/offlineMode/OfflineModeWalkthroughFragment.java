/*
 * The first page of the offline flow. It inflates its layout, binds an image and a text, and
 * starts the walkthrough image as a frame animation as soon as the view is created.
 */
package io.clef.controllers.offlineMode;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.clef.R;
import io.clef.controllers.BaseUnlockedFragment;

public class OfflineModeWalkthroughFragment extends BaseUnlockedFragment {
    ImageView walkthroughImage;
    TextView walkthroughText;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragment_offline_mode_walkthrough = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_offline_mode_walkthrough,
                container,
                false);
        ButterKnife.inject(this, fragment_offline_mode_walkthrough);

        walkthroughImage.setImageResource(R.drawable.offline_mode_walkthrough);
        // The cast assumes the resource is a frame animation; any other drawable type makes it
        // throw.
        AnimationDrawable walkthroughAnimation = (AnimationDrawable) walkthroughImage.getDrawable();
        // Starts at once, while the view is still being created, with no stop call in this class.
        walkthroughAnimation.start();
        return fragment_offline_mode_walkthrough;
    }
}
