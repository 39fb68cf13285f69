// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric, not served by any Maven registry):
// the base type of the kits handed to Fabric.Builder.kits.
package io.fabric.sdk.android;

public abstract class Kit {
}
