// Stand-in for Fabric (io.fabric.sdk.android), which can't be had here: a kit Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
