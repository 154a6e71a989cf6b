package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Reporter whose pings are sent as DoubleClick conversions.
 */
public class DoubleClickReporter extends ConversionReporter {

  /**
   * Adds no behaviour; the superclass constructor picks DOUBLECLICK_CONVERSION because of this
   * runtime type.
   */
  public DoubleClickReporter(
      Context context, String conversionId, String conversionLabel,
      String referrer, boolean testMode) {
    super(context, conversionId, conversionLabel, referrer, testMode);
  }
}
