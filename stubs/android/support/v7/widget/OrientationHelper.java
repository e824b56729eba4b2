// Stand-in for the Android support library (android.support.v7.widget.OrientationHelper): the
// orientation constant the project reads.
package android.support.v7.widget;

import android.widget.LinearLayout;

public abstract class OrientationHelper {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private OrientationHelper() {
    }
}
