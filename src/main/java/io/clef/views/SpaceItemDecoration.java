/*
 * Gives each RecyclerView item a top offset equal to the spacing. The first item is skipped unless
 * includeFirst is set, and with includeLast the last item also gets the same bottom offset. The
 * Context constructor sets spacing to 0, which turns off all offsets, and the byte constructor
 * turns on both edges whatever byte it gets.
 */
package io.clef.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
  private final int spacing;
  private boolean includeFirst = false;
  private boolean includeLast = false;
  int index = -1;

  private SpaceItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  public SpaceItemDecoration(Context context, AttributeSet attributeSet) {
    spacing = 0;
  }

  public SpaceItemDecoration(int spacing, byte includeEdges) {
    this(spacing);
    includeFirst = true;
    includeLast = true;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    if (spacing == 0) return;

    // NO_POSITION means the view has no adapter position, and such views get no offset.
    int index = parent.getChildAdapterPosition(view);
    // Example with 5 items and spacing 8: without includeFirst, position 0 gets nothing and
    // positions 1–4 get top 8. With includeLast, position 4 also gets bottom 8.
    if (index != RecyclerView.NO_POSITION && !(index == 0 && !includeFirst)) {
      outRect.top = spacing;
      if (includeLast && index == (state.getItemCount() - 1)) outRect.bottom = outRect.top;
    }
  }
}
