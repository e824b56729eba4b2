// Stand-in for Swirl (com.mattprecious.swirl): a fingerprint icon that shows whether the sensor is
// listening (ON), reports a failed read (ERROR) or is idle (OFF), drawn on a framework View.
package com.mattprecious.swirl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwirlView extends View {

    public enum State {
        OFF,
        ON,
        ERROR,
    }

    private static final int ERROR_COLOR = 0xfff44336;
    private static final float INTRINSIC_DP = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private final int onColor;
    private State state = State.OFF;

    public SwirlView(Context context) {
        this(context, null);
    }

    public SwirlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwirlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        onColor = theme.getColor(0, 0xff009688);
        theme.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The new state shows at once on the next redraw, whereas Swirl's own view animates the change
     * from one state to the next.
     */
    public void setState(State state) {
        this.state = state;
        invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (INTRINSIC_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        if (state == State.OFF) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float stroke = size / 24;
        paint.setStrokeWidth(stroke);
        paint.setColor(state == State.ERROR ? ERROR_COLOR : onColor);
        paint.setStyle(Paint.Style.STROKE);
        // Ridges of a fingerprint: nested open arcs around the centre.
        for (int ring = 1; ring <= 5; ring++) {
            float radius = size / 2 * ring / 5.5f;
            arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float gap = 40 + ring * 8;
            canvas.drawArc(arc, 90 + gap / 2 + ring * 12, 360 - gap, false, paint);
        }
        if (state == State.ERROR) {
            // A badge with an exclamation mark in the lower right corner.
            float badge = size / 5;
            float bx = cx + size / 2 - badge;
            float by = cy + size / 2 - badge;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(bx, by, badge, paint);
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(stroke);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(bx, by - badge / 2, bx, by + badge / 8, paint);
            canvas.drawPoint(bx, by + badge / 2, paint);
        }
    }
}
