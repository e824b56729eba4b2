package io.clef.controllers.offlineMode;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.clef.controllers.BaseUnlockedFragment;
import io.clef.tasks.SignedFormEncodingBuilder;

/**
 * Supplies the three offline pages by position and gives the signing form builder to the QR page.
 * Positions 0, 1 and 2 give the walkthrough, the multi-QR page and the logout reminder.
 */
public class OfflineModePagerAdapter extends FragmentPagerAdapter {
    private SignedFormEncodingBuilder formBuilder;

    public OfflineModePagerAdapter(FragmentManager fm, SignedFormEncodingBuilder builder) {
        super(fm);
        formBuilder = builder;
    }

    @Override public final Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null. getCount of 3 keeps the pager inside that
        // range.
        BaseUnlockedFragment frag = null;
        if (position == 0) {
            frag = new OfflineModeWalkthroughFragment();
        } else if (position == 1) {
            // The QR page gets this same builder instance, so changes made earlier by the host
            // fragment are visible to it.
            frag = new MultiQRFragment();
            ((MultiQRFragment) frag).formBuilder = formBuilder;
        } else if (position == 2) {
            frag = new OfflineLogoutReminderFragment();
        }
        return frag;
    }

    @Override public final int getCount() {
        return 3;
    }
}
