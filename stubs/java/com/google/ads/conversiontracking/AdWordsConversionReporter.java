// Stand-in for the AdWords conversion tracking SDK's AdWordsConversionReporter (the SDK is not
// served): a conversion report is only logged.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("GoogleConversionReporter", "Conversion " + conversionId + "/" + label + " value " + value);
    }
}
