// Stand-in for the Android support library (android.support.v4.app.DialogFragment): a support
// Fragment whose framework host shows its view in a dialog (the framework DialogFragment does the
// showing and dismissing).
package android.support.v4.app;

public class DialogFragment extends Fragment {
    public DialogFragment() {
    }

    public void setShowsDialog(boolean showsDialog) {
        host.setShowsDialog(showsDialog);
    }

    /** Adds this fragment under the tag to the transaction and commits it; answers the commit's id. */
    public int show(FragmentTransaction transaction, String tag) {
        return host.show(transaction.transaction, tag);
    }
}
