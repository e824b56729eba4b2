/*
 * Reserves space before each item equal to the divider's intrinsic size: above it in vertical
 * orientation, to its left otherwise. In onDraw it paints a narrow vertical strip near each
 * visible child's left edge, reaching from just above the previous child's middle down to the
 * current child's middle. One constructor uses the timeline_divider resource and the other the
 * theme's listDivider. orientation starts at -1 and becomes vertical on the first getItemOffsets
 * call.
 */
package io.clef.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import io.clef.ClefApplication;
import io.clef.R;

/**
 * Draws a narrow divider at the left of RecyclerView items, skipping
 * items next to an item of view type 3.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private Drawable divider;
  private Context context;
  private boolean showFirstDivider = false;
  private boolean showLastDivider = false;

  /**
   * Pixel amounts added directly to child coordinates in onDraw: the strip starts topOffset above
   * the previous child's middle and leftOffset right of the child's left edge.
   */
  public int topOffset = 10;
  public int leftOffset = 10;

  int orientation = -1;

  public DividerItemDecoration(Context context) {
    divider = ContextCompat.getDrawable(context, R.drawable.timeline_divider);
    this.context = context;
  }

  public DividerItemDecoration(Context context, AttributeSet attrs) {
    TypedArray styledAttributes = context.obtainStyledAttributes(attrs, new int[] {
        android.R.attr.listDivider
    });
    divider = styledAttributes.getDrawable(0);
    styledAttributes.recycle();
    this.context = context;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);

    // Without a drawable, no item gets any offset.
    if (divider == null) {
      return;
    }

    int position = parent.getChildAdapterPosition(view);
    // An item with no adapter position gets no space. Neither does position 0 unless
    // showFirstDivider is set.
    if (position == RecyclerView.NO_POSITION || (position == 0 && !showFirstDivider)) {
      return;
    }

    if (orientation == -1) {
      orientation = OrientationHelper.VERTICAL;
    }

    if (orientation == OrientationHelper.VERTICAL) {
      // For example, a divider 4 px tall puts 4 px above the item. With showLastDivider, the final
      // adapter item also gets 4 px below.
      outRect.top = divider.getIntrinsicHeight();
      if (showLastDivider && position == state.getItemCount() - 1) {
        outRect.bottom = outRect.top;
      }
    } else { //horizontal
      outRect.left = divider.getIntrinsicWidth();
      if (showLastDivider && position == state.getItemCount() - 1) {
        outRect.right = outRect.left;
      }
    }
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // With no drawable, nothing of this decoration's own is drawn.
    if (divider == null) {
      super.onDrawOver(c, parent, state);
      return;
    }

    int left = 0, right = 0, top = 0, bottom = 0;
    int itemCount = parent.getChildCount();
    // dividerSize is used only for the band under the last divider.
    final int dividerSize = divider.getIntrinsicHeight();

    left = parent.getPaddingLeft();
    right = parent.getWidth() - parent.getPaddingRight();
    top = parent.getPaddingTop();
    bottom = parent.getHeight() - parent.getPaddingBottom();

    // Indices count visible children, not adapter positions. Starting at 1 means each child is
    // paired with the child before it.
    int start = (showFirstDivider) ? 0 : 1;
    int end = itemCount;

    for (int i = start; i < end; i++) {
      View child = parent.getChildAt(i);
      View prevChild = parent.getChildAt(i - 1);

      // View types are read straight from each ViewHolder for the current child and the previous
      // one.
      int childViewType = parent.getChildViewHolder(parent.getChildAt(i)).mItemViewType;
      int prevChildViewType = parent.getChildViewHolder(parent.getChildAt(i-1)).mItemViewType;

      // no divider next to items of view type 3
      if (childViewType == 3 || prevChildViewType == 3) {
        continue;
      }

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      int prevHeight = (prevChild != null) ? prevChild.getMeasuredHeight() : 0;
      // The previous child's height of 100 gives a half of 50. With child top 200, no margin and
      // topOffset 10, top = 200 - 0 - 10 - 50 = 140. With a child height of 80, bottom = 140 + 10
      // + 50 + 40 = 240, the child's middle.
      top = child.getTop() - params.topMargin - topOffset - prevHeight / 2;
      bottom = top + topOffset + prevHeight / 2 + child.getMeasuredHeight() / 2;

      left = child.getLeft() + leftOffset;
      // The strip's width comes from ClefApplication.dpToPixels(context, 2), added to the left
      // edge.
      right = left + (int) ClefApplication.dpToPixels(this.context, 2);
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }

    // Show last divider if specified
    if (showLastDivider && itemCount > 0) {
      View child = parent.getChildAt(itemCount - 1);
      if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        top = child.getTop() - params.topMargin - dividerSize;
        bottom = top + dividerSize;

        left = child.getLeft() + 20;

        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
      }
    }
  }
}
