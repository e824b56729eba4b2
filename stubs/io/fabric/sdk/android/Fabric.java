// Stand-in for Fabric (io.fabric.sdk.android), which can't be had here: starts the given kits,
// which here means logging them.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i(TAG, "Started " + kit.getClass().getName() + " for " + context.getPackageName());
            }
        }
        return singleton;
    }
}
