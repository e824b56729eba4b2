// Stand-in for the Android support library (android.support.v4.view.ViewPager): a horizontal row
// of full-size pages from a PagerAdapter, one of them current. The current page and its neighbours
// are kept in the pager; a horizontal drag or setCurrentItem moves between pages, and the page-change
// listeners hear of scrolling, selection and scroll-state changes.
package android.support.v4.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int MAX_SETTLE_DURATION = 600; // ms
    private static final int MIN_FLING_DISTANCE = 25; // dips

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        final Object object;
        final int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    private final ArrayList<ItemInfo> items = new ArrayList<>();
    private PagerAdapter adapter;
    /**
     * The current page is not saved with the view's state here, so it starts at 0 again after
     * re-creation; the support ViewPager saves and restores the current page and the adapter's
     * state.
     */
    private int curItem;
    private OnPageChangeListener onPageChangeListener;
    private final List<OnPageChangeListener> onPageChangeListeners = new ArrayList<>();

    private ValueAnimator settle;
    private int settleTarget;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean firstLayout = true;
    private boolean inLayout;

    private final int touchSlop;
    private final int minimumVelocity;
    private final int maximumVelocity;
    private final int flingDistance;
    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    private float lastMotionX;
    private float initialMotionX;
    private float initialMotionY;
    private VelocityTracker velocityTracker;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        flingDistance = (int) (MIN_FLING_DISTANCE * context.getResources().getDisplayMetrics().density);
    }

    // Adapter and current page.

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            curItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            if (firstLayout) {
                requestLayout();
            } else {
                populate();
            }
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    /** Sets the one listener that {@code setOnPageChangeListener} holds; the added ones hear too. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListeners.add(listener);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (!always && curItem == item && !items.isEmpty()) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean dispatchSelected = curItem != item;
        curItem = item;
        if (firstLayout) {
            // Scrolled to on the first layout.
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            requestLayout();
            return;
        }
        populate();
        int destX = getClientWidth() * item;
        if (smoothScroll) {
            smoothScrollTo(destX, velocity);
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
        } else {
            if (dispatchSelected) {
                dispatchOnPageSelected(item);
            }
            completeScroll();
            scrollTo(destX, 0);
            pageScrolled(destX);
        }
    }

    /** Keeps the pages from one before to one after the current page, and no others. */
    private void populate() {
        if (adapter == null || getWindowToken() == null) {
            return;
        }
        int count = adapter.getCount();
        // The window is fixed at one page on each side, where the support ViewPager lets
        // setOffscreenPageLimit widen it. Unlike the support class, a change in getCount() between
        // calls is not checked, so no IllegalStateException is thrown.
        int start = Math.max(0, curItem - 1);
        int end = Math.min(count - 1, curItem + 1);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo ii = items.get(i);
            if (ii.position < start || ii.position > end) {
                items.remove(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int position = start; position <= end; position++) {
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position));
            }
        }
        ItemInfo current = infoForPosition(curItem);
        adapter.setPrimaryItem(this, curItem, current != null ? current.object : null);
        adapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    // Listeners.

    private void dispatchOnPageSelected(int position) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
        for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    private void pageScrolled(int xpos) {
        int width = getClientWidth();
        if (width <= 0) {
            return;
        }
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        float offset = (float) offsetPixels / width;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, offset, offsetPixels);
        }
        for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(newState);
        }
        for (OnPageChangeListener listener : new ArrayList<>(onPageChangeListeners)) {
            listener.onPageScrollStateChanged(newState);
        }
    }

    // Scrolling.

    /** Scrolls to x over a short animation, then the pager is idle. */
    private void smoothScrollTo(int x, int velocity) {
        stopSettle();
        int sx = getScrollX();
        int dx = x - sx;
        if (dx == 0) {
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        int width = Math.max(1, getClientWidth());
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            // Unlike the support ViewPager, the velocity case divides the raw dx rather than a
            // distance eased from half the page width. For example, dx 500 at 2000 px/s gives 4 *
            // 250 = 1000 ms, capped to 600. Without velocity, 500 px over a 1000 px page gives
            // (0.5 + 1) * 100 = 150 ms.
            duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
        } else {
            duration = (int) (((float) Math.abs(dx) / width + 1) * 100);
        }
        final ValueAnimator animator = ValueAnimator.ofInt(sx, x);
        animator.setDuration(Math.min(duration, MAX_SETTLE_DURATION));
        // The support ViewPager settles through a Scroller with a quintic ease-out curve rather
        // than this DecelerateInterpolator, so the motion feels slightly different.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(value, getScrollY());
                pageScrolled(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (settle == animator) {
                    settle = null;
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        });
        settle = animator;
        settleTarget = x;
        animator.start();
    }

    /** Stops a settling scroll where it is. */
    private void stopSettle() {
        if (settle != null) {
            ValueAnimator animator = settle;
            settle = null;
            animator.cancel();
        }
    }

    /** Ends a settling scroll at once, at its target. */
    private void completeScroll() {
        if (settle != null) {
            stopSettle();
            scrollTo(settleTarget, getScrollY());
            pageScrolled(settleTarget);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (adapter == null) {
            return false;
        }
        int width = getClientWidth();
        int scrollX = getScrollX();
        if (direction < 0) {
            return scrollX > 0;
        } else if (direction > 0) {
            return scrollX < width * (adapter.getCount() - 1);
        }
        return false;
    }

    /**
     * Whether the view, or a child of it under (x, y), can itself scroll horizontally by dx; a
     * drag that such a view can take is left to it.
     */
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    // Measuring and laying out.

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (inLayout) {
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        inLayout = true;
        populate();
        inLayout = false;
        int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // While a settle runs, nothing is adjusted, so the animation still ends at an x worked out
        // from the old width. The support ViewPager moves the running scroll's final x to the
        // current page at the new width.
        if (w != oldw && settle == null) {
            scrollTo(curItem * (w - getPaddingLeft() - getPaddingRight()), getScrollY());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childWidth = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                int left = getPaddingLeft() + childWidth * ii.position;
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        if (firstLayout) {
            completeScroll();
            scrollTo(childWidth * curItem, 0);
            pageScrolled(childWidth * curItem);
        }
        firstLayout = false;
    }

    // Dragging.

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the first pointer's x and y are used, so a second finger is not followed. The
        // support ViewPager tracks the active pointer id through ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            endDrag();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = initialMotionX = ev.getX();
                initialMotionY = ev.getY();
                isUnableToDrag = false;
                // A settle is caught once it is more than touchSlop away from its target; the
                // support ViewPager catches it at a 2 dp margin (its close-enough distance).
                if (settle != null && Math.abs(settleTarget - getScrollX()) > touchSlop) {
                    // Catch a settling page.
                    stopSettle();
                    startDrag();
                } else {
                    completeScroll();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float dx = x - lastMotionX;
                float xDiff = Math.abs(dx);
                float yDiff = Math.abs(ev.getY() - initialMotionY);
                if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) ev.getY())) {
                    // A nested view takes this drag.
                    lastMotionX = x;
                    isUnableToDrag = true;
                    return false;
                }
                if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
                    startDrag();
                    lastMotionX = dx > 0 ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                } else if (yDiff > touchSlop) {
                    isUnableToDrag = true;
                }
                break;
            }
            default:
                break;
        }
        trackVelocity(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                lastMotionX = initialMotionX = ev.getX();
                initialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    float xDiff = Math.abs(ev.getX() - lastMotionX);
                    float yDiff = Math.abs(ev.getY() - initialMotionY);
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        startDrag();
                        lastMotionX = ev.getX() - initialMotionX > 0
                                ? initialMotionX + touchSlop : initialMotionX - touchSlop;
                    }
                }
                if (isBeingDragged) {
                    float x = ev.getX();
                    float deltaX = lastMotionX - x;
                    lastMotionX = x;
                    int width = getClientWidth();
                    float maxX = width * (adapter.getCount() - 1);
                    // A drag past the first or last page simply stops at the edge, while the
                    // support ViewPager shows an edge-effect glow there.
                    float scrollX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                    lastMotionX += scrollX - (int) scrollX;
                    scrollTo((int) scrollX, getScrollY());
                    pageScrolled((int) scrollX);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    int width = Math.max(1, getClientWidth());
                    int currentPage = getScrollX() / width;
                    float pageOffset = (float) (getScrollX() - currentPage * width) / width;
                    int totalDelta = (int) (ev.getX() - initialMotionX);
                    int nextPage;
                    if (Math.abs(totalDelta) > flingDistance && Math.abs(velocity) > minimumVelocity) {
                        nextPage = velocity > 0 ? currentPage : currentPage + 1;
                    } else {
                        // The support ViewPager rounds with 0.4 when moving forward from curItem
                        // and 0.6 otherwise, not a flat 0.5. For example, dragging from page 2 to
                        // offset 0.55: here 2 + 0.55 + 0.5 = 3.05 gives page 3, while there 2 +
                        // 0.55 + 0.4 = 2.95 stays on page 2.
                        nextPage = (int) (currentPage + pageOffset + 0.5f);
                    }
                    setCurrentItemInternal(nextPage, true, true, velocity);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    setCurrentItemInternal(curItem, true, true, 0);
                }
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag() {
        isBeingDragged = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }
}
