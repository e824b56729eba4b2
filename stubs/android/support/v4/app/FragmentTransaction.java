// Stand-in for the Android support library (android.support.v4.app.FragmentTransaction): the
// support face of a framework FragmentTransaction, acting on the fragments' framework hosts.
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** ≈ add(containerViewId, fragment). */
    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    /** ≈ replace(containerViewId, fragment). */
    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment.host);
        return this;
    }

    /** ≈ setCustomAnimations(enter, exit); view animations are played by the host. */
    public FragmentTransaction a(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
        return this;
    }

    /** ≈ remove(fragment). */
    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment.host);
        return this;
    }

    /** ≈ commit(). */
    public int a() {
        return transaction.commit();
    }
}
