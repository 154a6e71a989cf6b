// Stand-in for Crashlytics (com.crashlytics.sdk.android, not served): the kit the application sets
// up with Fabric.with at start; non-fatal reports go to android.util.Log and, once the kit is set up,
// to CrashlyticsCore, which keeps them as report files; log lines and keys go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        if (kit != null) {
            CrashlyticsCore.logException(kit.getContext(), throwable);
        }
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void setInt(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }
}
