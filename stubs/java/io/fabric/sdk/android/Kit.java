// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): the type of the SDK parts that
// Fabric.with sets up, such as Crashlytics.
package io.fabric.sdk.android;

public abstract class Kit {
}
