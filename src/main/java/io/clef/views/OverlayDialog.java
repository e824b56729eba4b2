/*
 * A full-screen overlay view that inflates its own layout and shows itself with a short fade plus
 * a scale-up of its frame. It hides by turning invisible and removing a held child fragment.
 * Events go out on the default EventBus, one when the show animation ends and one when the dismiss
 * button is tapped. The nested listeners drive overlayFrame's height through its layout params
 * and, after a slide-out, hide the dialog and restore the frame's horizontal offset.
 */
package io.clef.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import io.clef.R;
import io.clef.events.OverlayAnimationEndEvent;
import io.clef.events.OverlayOnDismissClickEvent;

public class OverlayDialog extends FrameLayout {
    FrameLayout overlayFrame;
    RelativeLayout overlayParent;
    ImageButton dismissButton;
    /**
     * The child fragment that hide() removes; null means there is nothing to remove.
     */
    Fragment pendingFragment;

    public OverlayDialog(Context context) {
        super(context);
        init(context);
    }

    public OverlayDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverlayDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The layout is not inflated in the editor preview.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.view_overlay_dialog, this, true);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // ButterKnife looks the ids up among this view's children, so the layout from init() must
        // already be attached; the dismiss button is then dimmed to half opacity.
        ButterKnife.inject(this);
        ViewHelper.setAlpha(dismissButton, 0.5f);
    }

    /**
     * Fades the dialog in and scales its frame up, posting an OverlayAnimationEndEvent when done.
     */
    public final void show() {

        // An already visible dialog is left alone, so repeated calls do not restart the animation.
        if (getVisibility() == View.VISIBLE) {
            return;
        }

        clearAnimation();

        // Alpha is zeroed before the view becomes visible, so no frame is drawn at full opacity
        // before the fade starts.
        ViewHelper.setAlpha(this, 0.0f);

        setVisibility(View.VISIBLE);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", new float[]{0.0f, 1.0f});
        alpha.setDuration(200L).start();

        AnimatorSet set = new AnimatorSet();
        // The frame grows from 80% to 100% on both axes over 1000 ms with exponential ease-out,
        // finishing well after the 200 ms fade.
        ObjectAnimator overlayXScale = ObjectAnimator.ofFloat(overlayFrame, "scaleX", new float[]{0.8f, 1.0f});
        ObjectAnimator overlayYScale = ObjectAnimator.ofFloat(overlayFrame, "scaleY", new float[]{0.8f, 1.0f});
        set.playTogether(
                Glider.glide(Skill.ExpoEaseOut, 1000, overlayXScale),
                Glider.glide(Skill.ExpoEaseOut, 1000, overlayYScale));
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires once the 1000 ms scale set ends; the separate fade plays no part in it.
                EventBus.getDefault().post(new OverlayAnimationEndEvent());
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
    }

    /**
     * Hides the dialog and drops the pending fragment through the given fragment's child fragment manager.
     *
     * @param fragment The fragment whose child fragment manager holds the pending fragment.
     */
    final void hide(final Fragment fragment) {
        // INVISIBLE keeps the dialog's layout space and lets a later show() run again, since
        // show() returns early only for VISIBLE.
        setVisibility(INVISIBLE);

        if (pendingFragment != null) {
            // The given fragment must be the one whose child manager holds pendingFragment;
            // commit() schedules the removal rather than running it at once.
            fragment.getChildFragmentManager()
                    .beginTransaction()
                    .remove(pendingFragment)
                    .commit();
            pendingFragment = null;
        }
    }

    /**
     * Static so the injector's click handler can call it without a dialog instance; any subscriber
     * to OverlayOnDismissClickEvent reacts.
     */
    public static void postDismissClick() { EventBus.getDefault().post(new OverlayOnDismissClickEvent()); }

    public enum HideAnimationType {
        DEFAULT,
        SLIDE_OUT_LEFT
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child fills this view's bounds, in this view's own coordinates, so the children
        // overlap exactly and their own layout params are not applied.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            // Example: bounds l=0, t=100, r=720, b=1380 give every child (0, 0, 720, 1280).
            child.layout(0, 0, r - l, b - t);
        }
    }

    /**
     * Ends a height animation of overlayFrame by writing the target height given to the
     * constructor, so the frame settles on that exact value whatever the last animated frame was;
     * params must be overlayFrame's own layout params.
     */
    static class FrameHeightEndListener implements Animator.AnimatorListener {
        final OverlayDialog dialog;
        final ViewGroup.MarginLayoutParams params;
        final int height;

        FrameHeightEndListener(OverlayDialog dialog, ViewGroup.MarginLayoutParams params, int height) {
            this.dialog = dialog;
            this.params = params;
            this.height = height;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            params.height = height;
            dialog.overlayFrame.setLayoutParams(params);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }
    }

    /**
     * Copies the animator's current value into overlayFrame's height on every animation frame.
     */
    static class FrameHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final OverlayDialog dialog;
        final ViewGroup.MarginLayoutParams params;

        FrameHeightUpdateListener(OverlayDialog dialog, ViewGroup.MarginLayoutParams params) {
            this.dialog = dialog;
            this.params = params;
        }

        /**
         * Needs an animator of Integer values, as from ValueAnimator.ofInt; another type fails the
         * cast, and with no values the null is unboxed into the int height and throws.
         */
        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // Current animated value of the first animated property.
            params.height = (Integer) (valueAnimator.mValues != null && valueAnimator.mValues.length > 0 ? valueAnimator.mValues[0].getAnimatedValue() : null);
            dialog.overlayFrame.setLayoutParams(params);
        }
    }

    /**
     * Animator listener that hides the dialog and then puts overlayFrame back at its starting
     * translationX.
     */
    static class SlideOutEndListener implements Animator.AnimatorListener {
        final OverlayDialog dialog;
        final Fragment fragment;
        final float startTranslationX;

        SlideOutEndListener(OverlayDialog dialog, Fragment fragment, float startTranslationX) {
            this.dialog = dialog;
            this.fragment = fragment;
            this.startTranslationX = startTranslationX;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // Hiding first means the frame jumps back to its start offset while it is already
            // invisible.
            dialog.hide(fragment);
            ViewHelper.setTranslationX(dialog.overlayFrame, startTranslationX);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }
    }
}
