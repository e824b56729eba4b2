// Stand-in for materialish-progress (com.pnikosis.materialishprogress): an indeterminate spinner, an
// arc that turns round while it grows and shrinks, drawn on a framework View.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private static final float SPIN_DEGREES_PER_SECOND = 230f;
    private static final long GROW_CYCLE_MILLIS = 920;
    private static final float MIN_SWEEP = 16f;
    private static final float MAX_SWEEP = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int circleRadius;
    private long startTime = -1;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to View, so the matProg_ attributes that materialish-progress
     * reads (bar colour, width, circle radius, spin speed) have no effect; these stay at the fixed
     * values set below.
     */
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circleRadius = (int) (28 * density);
        barPaint.setColor(0xaa000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = circleRadius * 2;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = barPaint.getStrokeWidth();
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(Math.min(width, height), circleRadius * 2 - stroke * 2);
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        bounds.set(left + stroke, top + stroke, left + diameter - stroke, top + diameter - stroke);
    }

    /**
     * The wheel always spins; there is no determinate progress and no way to stop the spin, unlike
     * the library's setProgress and stopSpinning.
     */
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        float rotation = (elapsed * SPIN_DEGREES_PER_SECOND / 1000f) % 360f;
        // The sweep grows on one cycle and shrinks on the next, eased with a cosine.
        long cycle = elapsed / GROW_CYCLE_MILLIS;
        float phase = (elapsed % GROW_CYCLE_MILLIS) / (float) GROW_CYCLE_MILLIS;
        float eased = (float) (Math.cos((phase + 1) * Math.PI) / 2 + 0.5);
        float extra = MAX_SWEEP - MIN_SWEEP;
        float sweep;
        float start;
        if (cycle % 2 == 0) {
            sweep = MIN_SWEEP + eased * extra;
            start = rotation;
        } else {
            sweep = MAX_SWEEP - eased * extra;
            start = rotation + eased * extra;
        }
        canvas.drawArc(bounds, start - 90, sweep, false, barPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
