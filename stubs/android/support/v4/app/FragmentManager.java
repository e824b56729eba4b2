// Stand-in for the Android support library (android.support.v4.app.FragmentManager): the support
// face of a framework FragmentManager; fragments are found through their framework hosts.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final android.app.FragmentManager manager;

    private FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    static FragmentManager of(android.app.FragmentManager manager) {
        return manager == null ? null : new FragmentManager(manager);
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager);
    }

    public Fragment findFragmentByTag(String tag) {
        return FragmentHost.ownerOf(manager.findFragmentByTag(tag));
    }

    /** The support fragments added to this manager. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            Fragment owner = FragmentHost.ownerOf(fragment);
            if (owner != null) {
                fragments.add(owner);
            }
        }
        return fragments;
    }
}
