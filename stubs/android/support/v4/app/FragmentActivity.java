// Stand-in for the Android support library (android.support.v4.app.FragmentActivity): a framework
// Activity whose support fragments live in its framework FragmentManager. The lifecycle methods are
// the framework's and keep its visibility.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return FragmentManager.of(getFragmentManager());
    }
}
