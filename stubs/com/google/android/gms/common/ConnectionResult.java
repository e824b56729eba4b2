// Stand-in for Google Play Services (com.google.android.gms.common), which can't be had here:
// the result code that means the services are present and usable.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
