// Stand-in for Crashlytics (com.crashlytics.sdk.android, not served): non-fatal reports, log lines
// and keys go to android.util.Log instead of a crash-reporting service.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }
}
