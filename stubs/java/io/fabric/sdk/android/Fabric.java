// Stand-in for Fabric (io.fabric.sdk.android, not served): with(), which the application calls
// once at start to set up its kits (Crashlytics), and the shared logger that the project's
// Crashlytics parts use.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Logger LOGGER = new Logger();
    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;

    private Fabric(Context context, Kit[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Sets Fabric up with the given kits on the first call; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext(), kits);
        }
        return singleton;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
