// Stand-in for Fabric's Kit (io.fabric.sdk.android, not served): the type of the SDK parts that
// Fabric.with sets up, such as Crashlytics, with the application context it gives them.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    Context context;

    /** The application context, set when Fabric.with sets this kit up. */
    public Context getContext() {
        return context;
    }
}
