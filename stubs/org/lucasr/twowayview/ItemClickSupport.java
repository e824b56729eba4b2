// Stand-in for TwoWayView (org.lucasr.twowayview): reports taps on a RecyclerView's items with their
// adapter position, through click listeners on the item views.
package org.lucasr.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            if (listener == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(recyclerView, view, position, recyclerView.getChildItemId(view));
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        for (int k = 0; k < recyclerView.getChildCount(); k++) {
            recyclerView.getChildAt(k).setOnClickListener(clickListener);
        }
        recyclerView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(clickListener);
            }

            @Override public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Each call makes a new instance whose listeners replace those of any earlier one, whereas
     * TwoWayView's addTo returns the instance already attached to the view.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
