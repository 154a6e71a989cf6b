/*
 * Static wrappers over android.util.Log that tag each message with the SDK and build version. On
 * every call they check the current AppsFlyerProperties settings.
 */
package com.appsflyer;

import android.util.Log;

public class AppsFlyerLogger {
    public static final String TAG = "AppsFlyer_" + BuildConfig.AF_SDK_VERSION + "." + BuildConfig.AF_BUILD_VERSION;

    public static void logDebug(String str) {
        if (isLoggingEnabled()) {
            Log.d(TAG, str);
        }
    }

    /**
     * Unlike the other methods, this one prints unless logs are disabled completely, so it still
     * logs when ordinary logging is switched off.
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
        return AppsFlyerProperties.getInstance().isEnableLog();
    }

    private static boolean isLoggingDisabled() {
        return AppsFlyerProperties.getInstance().isLogsDisabledCompletely();
    }
}
