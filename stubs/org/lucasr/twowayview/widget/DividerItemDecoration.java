// Stand-in for TwoWayView (org.lucasr.twowayview.widget): draws a divider drawable between the
// items of a list, across the list's direction.
package org.lucasr.twowayview.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    private static boolean isVertical(RecyclerView parent) {
        return !(parent instanceof TwoWayView) || ((TwoWayView) parent).orientation != LinearLayout.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isVertical(parent)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        int count = parent.getChildCount();
        for (int k = 0; k < count; k++) {
            View child = parent.getChildAt(k);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int bottomMargin = 0;
            int rightMargin = 0;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                bottomMargin = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
                rightMargin = ((ViewGroup.MarginLayoutParams) lp).rightMargin;
            }
            if (vertical) {
                int top = child.getBottom() + bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(),
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
