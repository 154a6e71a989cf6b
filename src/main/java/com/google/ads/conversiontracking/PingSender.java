/*
 * Builds and sends a conversion ping on a new background thread, so the caller returns at once; a
 * null URL skips dispatch, and exceptions are only logged.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public abstract class PingSender {

  protected void sendInBackground(final Context context, final ConversionUtil.PingRequest request,
      final boolean debug, final boolean sendNow, final boolean useStoredUrl) {
	  // Each call starts its own thread, and nothing orders or joins these threads.
	  new Thread(new Runnable() {
  	  public void run() {
  	    try {

  	      String url = ConversionUtil.buildPingUrl(context, request);

  	      if (url != null) {
  	        ConversionUtil.getDispatcher(context).dispatch(url, request, debug, sendNow, useStoredUrl);
  	      }

  	    } catch (Exception e) {
  	      Log.e("GoogleConversionReporter", "Error sending ping", e);
  	    }
  	  }
    }).start();
  }

}
