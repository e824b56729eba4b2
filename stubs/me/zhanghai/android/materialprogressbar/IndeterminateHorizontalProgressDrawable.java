// Stand-in for MaterialProgressBar (me.zhanghai.android.materialprogressbar): the Material
// indeterminate horizontal progress drawable, two bars running across an optional faint track, in
// the theme's activated control colour; a framework Drawable that ProgressBar animates.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Unlike the library's drawable, this stub supports no tint and has no setting for intrinsic
 * padding.
 */
public class IndeterminateHorizontalProgressDrawable extends Drawable implements Animatable {

    private static final float PADDED_INTRINSIC_HEIGHT_DP = 16;
    private static final float PROGRESS_INTRINSIC_HEIGHT_DP = 3.2f;
    private static final long CYCLE_MILLIS = 1800;
    /** Start and end times (ms in the cycle) of each bar's head and tail. */
    private static final long[][] BARS = {
            {0, 750, 333, 1083},
            {1000, 1567, 1267, 1800},
    };
    /**
     * The library moves each bar with separate path-based scale and offset animations; this stub
     * eases each bar end with one shared curve, so the motion only approximates it.
     */
    private static final Interpolator EASING = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final float trackAlpha;
    private final int paddedHeight;
    private final int progressHeight;
    private boolean showTrack = true;
    private int alpha = 0xff;
    private boolean running;
    private long startTime;

    private final Runnable nextFrame = new Runnable() {
        @Override public void run() {
            invalidateSelf();
        }
    };

    public IndeterminateHorizontalProgressDrawable(Context context) {
        TypedArray a = context.obtainStyledAttributes(
                new int[]{android.R.attr.colorControlActivated, android.R.attr.disabledAlpha});
        color = a.getColor(0, 0xff009688);
        trackAlpha = a.getFloat(1, 0.26f);
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        paddedHeight = Math.round(PADDED_INTRINSIC_HEIGHT_DP * density);
        progressHeight = Math.round(PROGRESS_INTRINSIC_HEIGHT_DP * density);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Whether the faint track behind the bars is drawn. */
    public void setShowTrack(boolean showTrack) {
        if (this.showTrack != showTrack) {
            this.showTrack = showTrack;
            invalidateSelf();
        }
    }

    /**
     * Always the padded height; the library gives the bar's own height when intrinsic padding is
     * turned off.
     */
    @Override public int getIntrinsicHeight() {
        return paddedHeight;
    }

    @Override public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.width() == 0 || bounds.height() == 0) {
            return;
        }
        float barHeight = Math.min(progressHeight, bounds.height());
        float top = bounds.top + (bounds.height() - barHeight) / 2;
        float bottom = top + barHeight;
        if (showTrack) {
            paint.setColor(color);
            paint.setAlpha(Math.round(alpha * trackAlpha * Color.alpha(color) / 255f));
            canvas.drawRect(bounds.left, top, bounds.right, bottom, paint);
        }
        paint.setColor(color);
        paint.setAlpha(Math.round(alpha * Color.alpha(color) / 255f));
        long time = running ? (SystemClock.uptimeMillis() - startTime) % CYCLE_MILLIS : 0;
        for (long[] bar : BARS) {
            float head = progress(time, bar[0], bar[1]);
            float tail = progress(time, bar[2], bar[3]);
            if (head > tail) {
                canvas.drawRect(bounds.left + tail * bounds.width(), top,
                        bounds.left + head * bounds.width(), bottom, paint);
            }
        }
        if (running) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + 16);
        }
    }

    private static float progress(long time, long start, long end) {
        if (time <= start) {
            return 0;
        }
        if (time >= end) {
            return 1;
        }
        return EASING.getInterpolation((time - start) / (float) (end - start));
    }

    @Override public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
        invalidateSelf();
    }

    @Override public boolean isRunning() {
        return running;
    }

    @Override public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override public int getAlpha() {
        return alpha;
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
