// Stand-in for the Android support library (android.support.v4.app.Fragment): a fragment whose
// lifecycle, view and transactions are the framework's. Each instance is carried by a framework
// fragment (FragmentHost) that the framework FragmentManager adds, shows and drives; the host
// passes every lifecycle callback on to this object.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    /** The framework fragment that carries this one; replaced only when the framework restores state. */
    FragmentHost host;

    public Fragment() {
        host = new FragmentHost();
        host.owner = this;
        Bundle arguments = new Bundle();
        // Lets a host re-created by the framework (after state restore) make this class again.
        arguments.putString(FragmentHost.OWNER_CLASS, getClass().getName());
        host.setArguments(arguments);
    }

    // Lifecycle, called by the host.

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        host.setUserVisibleHint(isVisibleToUser);
    }

    // Accessors, answered by the host.

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public View getView() {
        return host.getView();
    }

    public Context getContext() {
        return host.getContext();
    }

    public final Bundle getArguments() {
        return host.getArguments();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return host.getString(resId, formatArgs);
    }

    /** The manager this fragment was added to. */
    public final FragmentManager getFragmentManager() {
        return FragmentManager.of(host.getFragmentManager());
    }

    /** The manager of the fragments placed inside this one. */
    public final FragmentManager getChildFragmentManager() {
        return FragmentManager.of(host.getChildFragmentManager());
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }
}
