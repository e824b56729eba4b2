/*
 * Draws a copy of the section header that owns the topmost visible rows over the top of the list,
 * so that header stays pinned while its section scrolls underneath. The scroll listener installed
 * at construction decides on each scroll which header to pin and how far to shift it, using the
 * two search helpers. createShadow builds and measures that header view, and dispatchDraw paints
 * it after the normal rows. currentShadow, recycledShadow and shadowOffset are shared by the
 * listener, the adapter observer, setAdapter and state restore; a data change or adapter swap
 * drops the shadow so the next scroll rebuilds it.
 */
package io.clef.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class PinnedSectionListView extends ListView {

    // CLASS //
    public static interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * The code always asks this right after calling getItemViewType for one row, so the answer
         * must describe that row.
         */
        boolean isItemViewTypePinned();
    }

    /**
     * Holds the header view drawn pinned and the adapter position it was built from.
     */
    static class PinnedViewShadow {
        public View view;
        public int position;
    }

    /**
     * A change or invalidation of the adapter's data moves the shadow to the recycled slot, so the
     * header is rebuilt from fresh data on the next scroll while its view can still be reused.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        public void onChanged() {
            recycleCurrentShadow();
        }

        public void onInvalidated() {
            recycleCurrentShadow();
        }
    };

    /**
     * Returns the header position for the row at from, or -1 if none sits at or above it. With a
     * SectionIndexer the section's first row is tried first; otherwise, or if that row is not a
     * pinned type, rows are scanned upward. For example, from 7 with headers at 0 and 5 checks 7,
     * 6 and 5, and returns 5. The adapter must implement PinnedSectionListAdapter because it is
     * cast unchecked.
     */
    private static int findPinnedPosition(PinnedSectionListView listView, int from) {
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) listView.getAdapter();

        if (adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            int sectionPosition = indexer.getSectionForPosition(from);
            int pinnedPosition = indexer.getPositionForSection(sectionPosition);
            adapter.getItemViewType(pinnedPosition);
            if (adapter.isItemViewTypePinned()) return pinnedPosition;
        }

        for(int position = from; position>= 0; position--) {
            adapter.getItemViewType(position);
            if (adapter.isItemViewTypePinned()) return position;
        }

        return -1;
    }

    /**
     * Checks the count rows from start in order, e.g. start 10 and count 4 checks 10 to 13; the
     * result is -1 when none is a header or count is 0.
     */
    private static int findFirstPinnedInRange(PinnedSectionListView listView, int start, int count) {
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) listView.getAdapter();

        for(int i = 0; i < count; i++) {
            int position = start + i;
            adapter.getItemViewType(position);
            if (adapter.isItemViewTypePinned()) return position;
        }

        return -1;
    }

    /**
     * The recycled holder is taken and cleared so its old view goes to getView as the convertView
     * and is never shared by two shadows.
     */
    private static void createShadow(PinnedSectionListView listView, int position) {
        PinnedViewShadow shadow = listView.recycledShadow;
        listView.recycledShadow = null;

        if (shadow == null) {
            shadow = new PinnedViewShadow();
        }

        View view = listView.getAdapter().getView(position, shadow.view, listView);
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
        int heightMode;
        int heightSize;

        if (params == null) {
            heightMode = View.MeasureSpec.AT_MOST;
            heightSize = listView.getHeight();
        } else {
            heightMode = View.MeasureSpec.getMode(params.height);
            heightSize = View.MeasureSpec.getSize(params.height);
        }

        // UNSPECIFIED becomes EXACTLY with the same size, and the size is capped at the list's
        // inner height, e.g. height 800 with 20 top and 20 bottom padding caps it at 760.
        if (heightMode == View.MeasureSpec.UNSPECIFIED) heightMode = View.MeasureSpec.EXACTLY;

        int maxHeight = listView.getHeight() - listView.getListPaddingTop() - listView.getListPaddingBottom();
        if (heightSize > maxHeight) heightSize = maxHeight;

        int ws = View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getListPaddingLeft() - listView.getListPaddingRight(), View.MeasureSpec.EXACTLY);
        int hs = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        view.measure(ws, hs);
        // Laid out at the origin; dispatchDraw moves it into place by translating the canvas, and
        // a new shadow starts unshifted.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        listView.shadowOffset = 0;

        shadow.position = position;
        shadow.view = view;
        listView.currentShadow = shadow;
    }

    /**
     * Forwards each event to the listener given to setOnScrollListener before updating the pinned
     * header.
     */
    private final OnScrollListener internalScrollListener = new OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) view.getAdapter();
            if (adapter == null || visibleItemCount == 0) return; // nothing to do

            int pinnedPosition = findFirstPinnedInRange(PinnedSectionListView.this, firstVisibleItem, visibleItemCount);

            if (pinnedPosition == -1) {
                // No header among the visible rows, so the pinned one is the header of the first
                // visible row's section; it is kept unshifted if already shown, and replaced
                // otherwise.
                pinnedPosition = findPinnedPosition(PinnedSectionListView.this, firstVisibleItem);

                if (pinnedPosition != -1) {
                    if (currentShadow != null) {
                        if (currentShadow.position == pinnedPosition) {
                            shadowOffset = 0;

                        } else {
                            recycleCurrentShadow();
                        }
                    }

                    if (currentShadow == null) {
                        createShadow(PinnedSectionListView.this, pinnedPosition);
                    }
                }

            } else {
                // The child index is relative to the first visible row, e.g. a header at 12 with
                // first visible row 10 is child 2.
                int pinnedChildIdx = pinnedPosition - firstVisibleItem;
                int top = view.getChildAt(pinnedChildIdx).getTop();
                int paddingTop = getListPaddingTop();

                // With no shadow (as after a data change) and the header still below the top, the
                // section above it is pinned, and the branches below push it up.
                if (currentShadow == null && top > paddingTop) {
                    int previousPinnedPosition = findPinnedPosition(PinnedSectionListView.this, pinnedPosition - 1);
                    if (previousPinnedPosition >= 0) createShadow(PinnedSectionListView.this, previousPinnedPosition);
                }

                if (currentShadow == null) {
                    if (top < paddingTop) {
                        createShadow(PinnedSectionListView.this, pinnedPosition);
                    }
                } else if (pinnedPosition == currentShadow.position) {

                    if (top > paddingTop) { // pinned section moved back down: pin the previous one
                        recycleCurrentShadow();
                        int previousPinnedPosition = findPinnedPosition(PinnedSectionListView.this, pinnedPosition - 1);

                        if (previousPinnedPosition >= 0) {
                            createShadow(PinnedSectionListView.this, previousPinnedPosition);
                            int previousHeight = currentShadow.view.getHeight();
                            // The previous header is shifted up by its overlap with the returning
                            // header and never down, e.g. top 50, padding 0 and previous height 80
                            // give -30.
                            int headerOffset = top - paddingTop - previousHeight;
                            if (headerOffset > 0) headerOffset = 0;
                            shadowOffset = headerOffset;
                        }
                    }

                } else {
                    int currentShadowHeight = currentShadow.view.getHeight();
                    
                    // When the next header reaches into the shadow's band, the shadow is pushed up
                    // by the overlap, e.g. padding 0, height 60 and top 40 give -20; once that
                    // header passes the padding it replaces the shadow.
                    if (top < paddingTop + currentShadowHeight) {

                        if (top < paddingTop) {
                            recycleCurrentShadow();
                            createShadow(PinnedSectionListView.this, pinnedPosition);
                        } else {
                            shadowOffset = top - (paddingTop + currentShadowHeight);
                        }

                    } else {
                        shadowOffset = 0;
                    }


                }
            }
        }
    };

    // PROPERTIES //
    int shadowOffset;
    /**
     * The header drawn pinned, or null for none; shadowOffset is the vertical shift in pixels
     * applied when drawing it.
     */
    PinnedViewShadow currentShadow;
    /**
     * Kept only so createShadow can reuse its view.
     */
    PinnedViewShadow recycledShadow;
    OnScrollListener userScrollListener;

    // CONSTRUCTOR //
    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScrollListener();
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installScrollListener();
    }

    // HELPER METHODS //
    private void installScrollListener() {
        setOnScrollListener(internalScrollListener);
    }

    private void recycleCurrentShadow() {
        recycledShadow = currentShadow;
        currentShadow = null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only the internal listener reaches the framework; any other listener, including null, is
        // stored and called from it, so outside code cannot replace the pinning logic.
        if (l == internalScrollListener) {
            super.setOnScrollListener(l);
        } else {
            userScrollListener = l;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Posted so it runs after the restored scroll position is laid out; it pins the header at
        // or above the first visible row, shifted by the first child's top when that row is the
        // header itself.
        post(new Runnable() {
            @Override
            public void run() {
                if (getAdapter() == null) return;
                int firstVisiblePosition = getFirstVisiblePosition();
                int pinnedPosition = findPinnedPosition(PinnedSectionListView.this, firstVisiblePosition);
                if (pinnedPosition == -1) return; // nothing to do - no headers above

                if (firstVisiblePosition == pinnedPosition) {
                    createShadow(PinnedSectionListView.this, pinnedPosition);
                    View viewAtPinned = getChildAt(0);
                    shadowOffset = viewAtPinned == null ? 0 : -viewAtPinned.getTop();
                } else {
                    createShadow(PinnedSectionListView.this, pinnedPosition);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(adapterObserver);
        }

        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }

        // The observer is moved before super.setAdapter, and the shadow is dropped only when the
        // adapter object changes.
        if (oldAdapter != adapter) {
            recycleCurrentShadow();
        }

        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (currentShadow != null) {
            int translateX = getListPaddingLeft();
            int translateY = getListPaddingTop();
            View shadowView = currentShadow.view;
            canvas.save();
            // The clip keeps the copy inside a band of its own height below the top padding, so a
            // negative offset hides its top slice instead of covering the padding.
            canvas.clipRect(translateX, translateY, translateX + shadowView.getWidth(), translateY + shadowView.getHeight());
            canvas.translate(translateX, translateY + shadowOffset);
            drawChild(canvas, currentShadow.view, getDrawingTime());

            canvas.restore();
        }
    }
}
