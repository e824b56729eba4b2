// Stand-in for RoundCornerProgressBar (com.akexorcist.roundcornerprogressbar): a horizontal bar
// with round corners filled to its progress (0 to 100), drawn on a framework View. Its progress is
// animated by name, through setProgress/getProgress.
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundCornerProgressBar extends View {

    private static final float MAX = 100f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private float progress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The library reads colors and radius from layout attributes and allows another maximum; this
     * stub passes attrs only to View and keeps fixed colors, a 30dp radius and a maximum of 100.
     */
    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 30 * density;
        backgroundPaint.setColor(0xff757575);
        progressPaint.setColor(0xff547bf4);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float corner = Math.min(radius, (bottom - top) / 2);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, corner, corner, backgroundPaint);
        float filled = (right - left) * progress / MAX;
        if (filled > 0) {
            rect.set(left, top, Math.min(right, left + Math.max(filled, 2 * corner)), bottom);
            canvas.drawRoundRect(rect, corner, corner, progressPaint);
        }
    }
}
