/*
 * A ViewPager that treats any nested ViewPager as scrollable, so horizontal drags over an inner
 * pager go to that pager rather than paging the outer one.
 */
package io.clef.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PermissiveViewPager extends ViewPager {
    public PermissiveViewPager(Context context) {
        super(context);
    }

    public PermissiveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
