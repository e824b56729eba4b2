// Stand-in for ViewPagerIndicator (com.viewpagerindicator): a row of circles, one per page of a
// ViewPager, the current one filled; it follows the pager and passes page events on.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Unlike the library's indicator, this stub takes no touch input, draws only a horizontal row and
 * saves no instance state.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads its colours, radius and stroke from attributes and the style; this stub
     * hands attrs and defStyle only to View and starts from fixed defaults.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xffdddddd);
        strokePaint.setStrokeWidth(1 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /** Follows the pager: the indicator becomes the pager's page listener. */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Unlike the library, an earlier pager is not detached here and keeps this indicator as
        // its listener.
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /** Receives the page events the indicator gets from the pager. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int pageCount() {
        return viewPager == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override public void onPageSelected(int position) {
        // The library updates here when the scroll state is idle; this stub checks for a zero
        // offset instead and never tracks the scroll state.
        if (pageOffset == 0) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        int height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        float rowWidth = (count * 2 * radius) + (count - 1) * radius;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float cy = getPaddingTop() + radius;
        float strokeWidth = strokePaint.getStrokeWidth();
        float pageRadius = strokeWidth > 0 ? radius - strokeWidth / 2 : radius;
        for (int k = 0; k < count; k++) {
            float cx = left + k * spacing;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, pageRadius, pagePaint);
            }
            if (pageRadius != radius) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
        float fillX = left + (currentPage + pageOffset) * spacing;
        canvas.drawCircle(fillX, cy, radius, fillPaint);
    }
}
