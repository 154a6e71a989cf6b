// Stand-in for Fabric (io.fabric.sdk.android, not served): with(), which the application calls
// once at start to set up its kits (Crashlytics), getKit, and the shared logger that the project's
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
        for (Kit kit : kits) {
            kit.context = this.context;
        }
    }

    /** Sets Fabric up with the given kits on the application's first call; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null || singleton.context != context.getApplicationContext()) {
            singleton = new Fabric(context.getApplicationContext(), kits);
        }
        return singleton;
    }

    /** The kit of this type that Fabric was set up with, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : singleton == null ? new Kit[0] : singleton.kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
