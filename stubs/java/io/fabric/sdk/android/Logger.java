// Stand-in for Fabric's Logger (Fabric is not served): debug lines go to android.util.Log.
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {
    public void d(String tag, String text) {
        Log.d(tag, text);
    }
}
