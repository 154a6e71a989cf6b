package com.appsflyer;

import android.util.Log;

public class AppsFlyerLogger {
    /**
     * Built once when the class loads, so every log line from this class shares one tag.
     */
    public static final String TAG = "AppsFlyer_" + e.a + "." + e.b;

    public static void logDebug(String str) {
        if (isLoggingEnabled()) {
            Log.d(TAG, str);
        }
    }

    /**
     * Uses a separate check from the other methods, so this can still log when logging was never
     * enabled.
     */
    public static void logDebugUnlessDisabled(String str) {
        if (!isLoggingDisabled()) {
            Log.d(TAG, str);
        }
    }

    public static void logWarn(String str) {
        if (isLoggingEnabled()) {
            Log.w(TAG, str);
        }
    }

    public static void logInfo(String str) {
        if (isLoggingEnabled()) {
            Log.i(TAG, str);
        }
    }

    public static void logError(String str, Throwable th) {
        if (isLoggingEnabled()) {
            Log.e(TAG, str, th);
        }
    }

    private static boolean isLoggingEnabled() {
        return f.a().e();
    }

    private static boolean isLoggingDisabled() {
        return f.a().f();
    }
}
