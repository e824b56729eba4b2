// Stand-in for the Android support library (android.support.v4.view.PagerAdapter): what a
// ViewPager asks of its pages.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    /** The number of pages. */
    public abstract int getCount();

    /** Called before the pager adds or removes pages. */
    public void startUpdate(ViewGroup container) {
    }

    /** Makes the page at this position part of the container; answers the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page at this position out of the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Tells which page is the current one. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** Called once the pager has added or removed pages. */
    public void finishUpdate(ViewGroup container) {
    }

    /** Whether the view is the page that the object stands for. */
    public abstract boolean isViewFromObject(View view, Object object);
}
