// Stand-in for Snackbar (com.nispok.snackbar): a message bar laid over the bottom of an activity's
// content view, with its text, type, colour, duration and action, built on framework views.
package com.nispok.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

public class Snackbar {

    public enum SnackbarDuration {
        LENGTH_SHORT(2000),
        LENGTH_LONG(3500),
        LENGTH_INDEFINITE(-1);

        private final long duration;

        SnackbarDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }

    private static final int DEFAULT_COLOR = 0xff323232;
    private static final int ACTION_COLOR = 0xff4caf50;

    private final Context context;
    private CharSequence text = "";
    private SnackbarType type = SnackbarType.SINGLE_LINE;
    private SnackbarDuration duration = SnackbarDuration.LENGTH_LONG;
    private CharSequence actionLabel;
    private ActionClickListener actionListener;
    private int colorResId;
    private boolean animated = true;

    private LinearLayout layout;
    private final Runnable dismissRunnable = new Runnable() {
        @Override public void run() {
            dismiss();
        }
    };

    private Snackbar(Context context) {
        this.context = context;
    }

    public static Snackbar with(Context context) {
        return new Snackbar(context);
    }

    public Snackbar text(CharSequence text) {
        this.text = text;
        return this;
    }

    public Snackbar text(int resId) {
        return text(context.getText(resId));
    }

    public Snackbar type(SnackbarType type) {
        this.type = type;
        return this;
    }

    /** Without animation the bar appears and goes without sliding. */
    public Snackbar animation(boolean withAnimation) {
        this.animated = withAnimation;
        return this;
    }

    public Snackbar actionLabel(CharSequence actionLabel) {
        this.actionLabel = actionLabel;
        return this;
    }

    /**
     * The bar's background. A colour resource is used as it is; a style
     * resource gives the colour of its background attribute.
     */
    public Snackbar colorResource(int colorResId) {
        this.colorResId = colorResId;
        return this;
    }

    public Snackbar actionListener(ActionClickListener listener) {
        this.actionListener = listener;
        return this;
    }

    public Snackbar duration(SnackbarDuration duration) {
        this.duration = duration;
        return this;
    }

    Context getContext() {
        return context;
    }

    boolean isShowing() {
        return layout != null && layout.getParent() != null;
    }

    void showIn(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;
        int horizontal = (int) (24 * density);
        int vertical = (int) (14 * density);

        layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(backgroundColor(activity));
        layout.setMinimumHeight((int) ((type == SnackbarType.MULTI_LINE ? 80 : 48) * density));
        layout.setClickable(true);

        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(0xffffffff);
        message.setTextSize(14);
        message.setMaxLines(type.getMaxLines());
        message.setEllipsize(TextUtils.TruncateAt.END);
        message.setPadding(horizontal, vertical, horizontal, vertical);
        layout.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        if (actionLabel != null) {
            TextView action = new TextView(activity);
            action.setText(actionLabel.toString().toUpperCase());
            action.setTextColor(ACTION_COLOR);
            action.setTextSize(14);
            action.setPadding(horizontal, vertical, horizontal, vertical);
            action.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClicked(Snackbar.this);
                    }
                    dismiss();
                }
            });
            layout.addView(action, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(layout, params);
        // The bar only fades in over 250 ms here, while the library's snackbar slides up from the
        // bottom; it is also not swipeable to dismiss.
        if (animated) {
            layout.setAlpha(0f);
            layout.animate().alpha(1f).setDuration(250).start();
        }
        if (duration.getDuration() > 0) {
            layout.postDelayed(dismissRunnable, duration.getDuration());
        }
    }

    private int backgroundColor(Context activity) {
        if (colorResId == 0) {
            return DEFAULT_COLOR;
        }
        Resources resources = activity.getResources();
        if ("color".equals(resources.getResourceTypeName(colorResId))) {
            return resources.getColor(colorResId, activity.getTheme());
        }
        TypedArray style = activity.obtainStyledAttributes(colorResId, new int[]{android.R.attr.background});
        try {
            return style.getColor(0, DEFAULT_COLOR);
        } finally {
            style.recycle();
        }
    }

    /**
     * The bar is removed at once, with no exit animation, even when animation is on; the library's
     * snackbar animates out before it is removed.
     */
    void dismiss() {
        final LinearLayout shown = layout;
        if (shown == null) {
            return;
        }
        layout = null;
        shown.removeCallbacks(dismissRunnable);
        if (shown.getParent() instanceof ViewGroup) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
    }
}
