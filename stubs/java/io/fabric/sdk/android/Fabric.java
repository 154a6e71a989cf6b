// Stand-in for Fabric (io.fabric.sdk.android, not served): only the shared logger that the
// project's Crashlytics parts use.
package io.fabric.sdk.android;

public class Fabric {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }
}
