// Stand-in for the AdWords conversion tracking SDK's ReferrerStore (the SDK is not served): keeps the
// install/click referrer in the app's preferences for later conversion pings.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferrerStore {
    private static ReferrerStore instance;
    private final SharedPreferences prefs;

    private ReferrerStore(Context context) {
        prefs = context.getSharedPreferences("google_conversion_referrer", Context.MODE_PRIVATE);
    }

    public static synchronized ReferrerStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReferrerStore(context.getApplicationContext());
        }
        return instance;
    }

    public void storeReferrer(String referrer) {
        prefs.edit().putString("referrer", referrer).apply();
    }

    /** Nothing expires in this stand-in. */
    public void refresh(String conversionId) {
    }

    public String getReferrerInfo(String conversionId) {
        return prefs.getString("referrer", null);
    }
}
