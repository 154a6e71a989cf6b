// Stand-in for the AdWords conversion tracking SDK's AdWordsAutomatedUsageReporter (the SDK is not
// served): enabling automated usage reporting is only logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsAutomatedUsageReporter {
    public static void enableAutomatedUsageReporting(Context context, String conversionId) {
        Log.i("GoogleConversionReporter", "Automated usage reporting for " + conversionId);
    }
}
