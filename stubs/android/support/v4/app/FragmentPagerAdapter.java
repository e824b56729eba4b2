// Stand-in for the Android support library (android.support.v4.app.FragmentPagerAdapter): pages of
// a ViewPager that are fragments, added to the manager under a tag made of the pager's id and the
// position, detached when off screen and attached again when they come back.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction currentTransaction;
    private Fragment currentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** The fragment for the page at this position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.manager.beginTransaction();
        }
        // The tag is built from the position itself, with no getItemId hook as in the support
        // adapter, and a pager without an id (View.NO_ID) is not refused, while the support
        // adapter's startUpdate throws an IllegalStateException for it.
        String name = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment existing = fragmentManager.manager.findFragmentByTag(name);
        Fragment fragment = FragmentHost.ownerOf(existing);
        if (fragment != null) {
            currentTransaction.attach(existing);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment.host, name);
        }
        if (fragment != currentPrimaryItem) {
            fragment.host.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.manager.beginTransaction();
        }
        currentTransaction.detach(((Fragment) object).host);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.host.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.host.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
