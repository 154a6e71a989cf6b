package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

/**
 * Sends conversion pings built from an id and a value.
 */
public class ConversionPinger extends PingSender {

  private Context context;

  public ConversionPinger(Context context) {
    this.context = context;
  }

  /**
   * Sends the ping in the background.
   *
   * @param conversionId a String identifying this application and event.
   * @param value the value component of the ping.
   */
  public void ping(String conversionId, long value) {
    // Failures while building the request or starting the thread are logged, never thrown to the
    // caller.
    try {

      ConversionUtil.PingRequest request = (new ConversionUtil.PingRequest())
          .setConversionId(conversionId).setAdvanced(true).setDefaults().setValue(value);

      // Always true here, and it goes into the sendNow position of sendInBackground.
      boolean isTestMode = true;
      // For these pings, debug is always false and the last flag is always true.
      sendInBackground(this.context, request, false, isTestMode, true);

    } catch (Exception e) {
      Log.e("GoogleConversionReporter", "Error sending ping", e);
    }
  }

}
