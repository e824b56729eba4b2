// Stand-in for the Android support library (android.support.v4.app.FragmentTransaction): the
// support face of a framework FragmentTransaction, acting on the fragments' framework hosts.
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentManager manager;
    final android.app.FragmentTransaction transaction;
    /** The fragments a replace takes out, in a transaction committed ahead of this one. */
    android.app.FragmentTransaction removals;
    private int enter;
    private int exit;

    FragmentTransaction(android.app.FragmentManager manager) {
        this.manager = manager;
        // The support library runs each transaction's operations in order; the framework would
        // reorder them for apps targeting 26 or later.
        this.transaction = manager.beginTransaction().setReorderingAllowed(false);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    /**
     * As in the support library, the fragments in the container are stopped before the new one
     * starts (the framework manager starts it first).
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        for (android.app.Fragment shown : manager.getFragments()) {
            if (shown.getId() == containerViewId) {
                if (removals == null) {
                    removals = manager.beginTransaction().setReorderingAllowed(false)
                            .setCustomAnimations(enter, exit);
                }
                removals.remove(shown);
            }
        }
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    /** View animations are played by the host. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        this.enter = enter;
        this.exit = exit;
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        transaction.remove(fragment.host);
        return this;
    }

    public int commit() {
        if (removals != null) {
            removals.commit();
        }
        return transaction.commit();
    }
}
