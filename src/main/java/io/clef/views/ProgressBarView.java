/*
 * Inflates a rounded progress bar with a caption into this layout, then binds both views, an order
 * needed so the ids exist when binding. setProgress animates the bar and setDescription sets the
 * caption.
 */
package io.clef.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.nineoldandroids.animation.ObjectAnimator;

import io.clef.R;

public class ProgressBarView extends LinearLayout {
    public RoundCornerProgressBar progressBar;
    public TextView progressText;

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_progress_bar, this);
        ButterKnife.inject(this);
    }

    public void setProgress(float progress) {
        // Takes a fraction and animates the bar to percent over 500 ms, floored at 20, e.g. 0.1
        // becomes 20 and 0.75 becomes 75.
        float boundedProgress = progress * 100;
        if (boundedProgress < 20) {
            boundedProgress = 20;
        }

        ObjectAnimator.ofFloat(progressBar, "progress", boundedProgress).setDuration(500).start();
    }

    public void setDescription(String message) {
        progressText.setText(message);
    }
}
