/*
 * Supplies the two pager pages, RootFragment at position 0 and PreferencesFragment at position 1;
 * the pager asks only for positions below getCount, so the null branch isn't reached.
 */
package io.clef;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.clef.controllers.PreferencesFragment;
import io.clef.views.RootFragment;

public class TabsFragmentAdapter extends FragmentPagerAdapter {

    public TabsFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        if(position == 0) {
            return new RootFragment();
        } if (position == 1) {
            return new PreferencesFragment();
        } else {
            return null;
        }
    }

    @Override
    public final int getCount() {
        return 2;
    }
}
