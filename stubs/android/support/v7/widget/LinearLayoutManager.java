// Stand-in for the Android support library (android.support.v7.widget.LinearLayoutManager): tells a
// RecyclerView to lay its items out in one row (HORIZONTAL) or one column (VERTICAL).
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;

    /** Items run in the given orientation; the list places them first to last (reverseLayout is not taken). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
