// Stand-in for Crashlytics (com.crashlytics.android), which can't be had here: the Fabric kit
// for crash reports. It collects and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
