// Stand-in for the Android support library (android.support.v7.widget.RecyclerView): a list of the
// adapter's items laid out one after another, vertically or horizontally as its LinearLayoutManager
// says (vertically when it has none). Each item gets a holder that the adapter creates and
// binds; a data change re-binds the holders, keeping those whose view type still fits. Item
// decorations add space around the items and draw under and over them. The list scrolls by drag
// and fling.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;

    private Adapter adapter;
    private final ArrayList<ItemDecoration> itemDecorations = new ArrayList<>();
    private final SparseArray<ArrayList<ViewHolder>> recycledHolders = new SparseArray<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDataChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            markDataChanged();
        }

        // Every change notice, whatever its range, marks the whole list changed and re-binds every
        // item on the next measure, while the library updates only the named range and animates
        // the change.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            markDataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            markDataChanged();
        }
    };
    private final State state = new State();
    private final Rect tmpRect = new Rect();
    private boolean dataChanged;
    private boolean vertical = true;
    private int contentExtent;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;
    private float lastMotion;
    private float initialMotion;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    // Adapter and items.

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.mObservable.unregisterObserver(observer);
        }
        removeAllViews();
        recycledHolders.clear();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        scrollTo(0, 0);
        markDataChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Lays the items out in the direction of the layout manager. */
    public void setLayoutManager(LayoutManager layout) {
        // A null or non-linear layout manager gives a vertical list here, while the library's
        // RecyclerView lays out no children at all until a layout manager is set.
        vertical = !(layout instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layout).orientation == LinearLayoutManager.VERTICAL;
        scrollTo(0, 0);
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        itemDecorations.add(decoration);
        requestLayout();
        invalidate();
    }

    /** The adapter position of the item shown by this child, or NO_POSITION. */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.position : NO_POSITION;
    }

    /** The adapter's id for the item shown by this child, or NO_ID. */
    public long getChildItemId(View child) {
        int position = getChildAdapterPosition(child);
        // This stub asks the adapter for the id of any shown item, while the library gives NO_ID
        // unless the adapter has stable ids.
        return adapter == null || position == NO_POSITION ? NO_ID : adapter.getItemId(position);
    }

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params instanceof LayoutParams ? ((LayoutParams) params).viewHolder : null;
    }

    private void markDataChanged() {
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    /** Makes the children match the adapter: one bound holder's view per item, in order. */
    private void bindChildren() {
        dataChanged = false;
        int count = adapter != null ? adapter.getItemCount() : 0;
        state.itemCount = count;
        // Every adapter item gets a bound child view at once, visible or not, unlike the library,
        // which creates and binds views only for the items on screen and recycles those that
        // scroll away.
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < getChildCount() ? getChildViewHolder(getChildAt(position)) : null;
            if (holder == null || holder.mItemViewType != type) {
                if (holder != null) {
                    removeViewsInLayout(position, 1);
                    recycle(holder);
                }
                holder = obtainHolder(type);
                addViewInLayout(holder.itemView, position, layoutParamsFor(holder), true);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
        }
        while (getChildCount() > count) {
            ViewHolder holder = getChildViewHolder(getChildAt(count));
            removeViewsInLayout(count, 1);
            recycle(holder);
        }
    }

    private ViewHolder obtainHolder(int type) {
        ArrayList<ViewHolder> recycled = recycledHolders.get(type);
        if (recycled != null && !recycled.isEmpty()) {
            return recycled.remove(0);
        }
        ViewHolder holder = adapter.onCreateViewHolder(this, type);
        holder.mItemViewType = type;
        return holder;
    }

    private void recycle(ViewHolder holder) {
        holder.position = NO_POSITION;
        ArrayList<ViewHolder> recycled = recycledHolders.get(holder.mItemViewType);
        if (recycled == null) {
            recycled = new ArrayList<>();
            recycledHolders.put(holder.mItemViewType, recycled);
        }
        recycled.add(holder);
    }

    private LayoutParams layoutParamsFor(ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        LayoutParams lp;
        if (params instanceof LayoutParams) {
            lp = (LayoutParams) params;
        } else if (params != null) {
            lp = (LayoutParams) generateLayoutParams(params);
        } else {
            lp = generateDefaultLayoutParams();
        }
        lp.viewHolder = holder;
        return lp;
    }

    // Measuring, laying out and drawing.

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (dataChanged) {
            bindChildren();
        }
        int paddingH = getPaddingLeft() + getPaddingRight();
        int paddingV = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int along = 0;
        int across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            insets.setEmpty();
            for (ItemDecoration decoration : itemDecorations) {
                tmpRect.setEmpty();
                decoration.getItemOffsets(tmpRect, child, this, state);
                insets.left += tmpRect.left;
                insets.top += tmpRect.top;
                insets.right += tmpRect.right;
                insets.bottom += tmpRect.bottom;
            }
            int usedH = paddingH + insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int usedV = paddingV + insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(widthSpec, usedH, lp.width),
                        getChildMeasureSpec(unspecified, 0, lp.height));
                along += child.getMeasuredHeight() + usedV - paddingV;
                across = Math.max(across, child.getMeasuredWidth() + usedH - paddingH);
            } else {
                child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                        getChildMeasureSpec(heightSpec, usedV, lp.height));
                along += child.getMeasuredWidth() + usedH - paddingH;
                across = Math.max(across, child.getMeasuredHeight() + usedV - paddingV);
            }
        }
        int width = vertical ? across + paddingH : along + paddingH;
        int height = vertical ? along + paddingV : across + paddingV;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = vertical ? getPaddingTop() : getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (vertical) {
                int left = getPaddingLeft() + insets.left + lp.leftMargin;
                int top = offset + insets.top + lp.topMargin;
                child.layout(left, top, left + width, top + height);
                offset = top + height + lp.bottomMargin + insets.bottom;
            } else {
                int left = offset + insets.left + lp.leftMargin;
                int top = getPaddingTop() + insets.top + lp.topMargin;
                child.layout(left, top, left + width, top + height);
                offset = left + width + lp.rightMargin + insets.right;
            }
        }
        contentExtent = offset + (vertical ? getPaddingBottom() : getPaddingRight());
        scrollBy(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The list scrolls itself with the view's own scroll offset, clamped to 0..max (content
        // 1500 and height 600 give max 900). The library's RecyclerView instead ignores scrollTo,
        // only logging a warning, and scrolls by moving its children, so its scroll offsets stay
        // 0.
        int max = Math.max(0, contentExtent - (vertical ? getHeight() : getWidth()));
        if (vertical) {
            super.scrollTo(0, Math.max(0, Math.min(max, y)));
        } else {
            super.scrollTo(Math.max(0, Math.min(max, x)), 0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDraw(c, this, state);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDrawOver(c, this, state);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children get WRAP_CONTENT parameters here, while the library asks its layout manager for
        // them and throws when none is set.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    // Scrolling.

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical && canScrollBy(direction, getScrollY(), getHeight());
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return !vertical && canScrollBy(direction, getScrollX(), getWidth());
    }

    private boolean canScrollBy(int direction, int scroll, int size) {
        return direction < 0 ? scroll > 0 : direction > 0 && scroll < contentExtent - size;
    }

    private float motionOf(MotionEvent ev) {
        return vertical ? ev.getY() : ev.getX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastMotion = initialMotion = motionOf(ev);
                isBeingDragged = !scroller.isFinished();
                // This stub handles no nested scrolling, unlike the library's RecyclerView, which
                // also offers scroll and fling to nested-scrolling parents.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && Math.abs(motionOf(ev) - initialMotion) > touchSlop) {
                    isBeingDragged = true;
                    lastMotion = motionOf(ev);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastMotion = initialMotion = motionOf(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                float motion = motionOf(ev);
                if (!isBeingDragged && Math.abs(motion - initialMotion) > touchSlop) {
                    isBeingDragged = true;
                    lastMotion = motion;
                }
                if (isBeingDragged) {
                    int delta = (int) (lastMotion - motion);
                    lastMotion -= delta;
                    scrollBy(vertical ? 0 : delta, vertical ? delta : 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) (vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity());
                    if (Math.abs(velocity) > minimumVelocity) {
                        int max = Math.max(0, contentExtent - (vertical ? getHeight() : getWidth()));
                        if (vertical) {
                            // A fling here runs the view's own scroller between 0 and max, while
                            // the library's RecyclerView passes the fling to nested-scrolling
                            // parents and its layout manager.
                            scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, max);
                        } else {
                            scroller.fling(getScrollX(), 0, -velocity, 0, 0, max, 0, 0);
                        }
                        postInvalidateOnAnimation();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    // Nested types.

    /** What the list asks of its items. */
    public abstract static class Adapter<VH extends ViewHolder> {
        /** The observers of this adapter's data. */
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.registerObserver(observer);
        }

        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            mObservable.notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemInserted(int position) {
            mObservable.notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            mObservable.notifyItemRangeRemoved(position, 1);
        }
    }

    /** The observers of one adapter. */
    public static class AdapterDataObservable extends android.database.Observable<AdapterDataObserver> {
        public void notifyChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }

        public void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
            }
        }

        public void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
            }
        }

        public void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /** Hears of changes to an adapter's data. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /** Places the items of a list; {@link LinearLayoutManager} gives their direction. */
    public abstract static class LayoutManager {
    }

    /** The view of one item, with what the list knows of it. */
    public abstract static class ViewHolder {
        public final View itemView;
        /** The view type this holder was created for. */
        public int mItemViewType;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Adds space around items and draws under and over them. */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        /** Sets the space to keep around the item's view; none by default. */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    /** What decorations may know of the list's current pass. */
    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    /** Layout parameters of an item's view; they keep the item's holder and its decoration space. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder viewHolder;
        final Rect decorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
