// Stand-in for TwoWayView (org.lucasr.twowayview.widget): a RecyclerView laid out as a list in the
// direction of its android:orientation attribute (vertical unless the layout says horizontal).
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TwoWayView extends RecyclerView {

    final int orientation;

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation}, defStyle, 0);
        orientation = a.getInt(0, LinearLayout.VERTICAL);
        a.recycle();
        setLayoutManager(new LinearLayoutManager(context,
                orientation == LinearLayout.HORIZONTAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                false));
    }
}
