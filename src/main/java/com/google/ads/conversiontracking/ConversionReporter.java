package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Reports conversion pings and registers click referrers.
 */
public class ConversionReporter extends PingSender {

  private final Context context;
  private final String conversionId;
  private final String conversionLabel;
  private final String referrer;
  private final boolean testMode;
  private ConversionUtil.PingType type;

  public ConversionReporter(
      Context context, String conversionId, String conversionLabel,
      String referrer, boolean testMode) {

    this.context = context;
    this.conversionId = conversionId;
    this.conversionLabel = conversionLabel;
    this.referrer = referrer;
    this.testMode = testMode;
    // The ping type is fixed here from the runtime class, so DoubleClickReporter gets
    // DOUBLECLICK_CONVERSION without overriding anything.
    this.type = this instanceof DoubleClickReporter ? ConversionUtil.PingType.DOUBLECLICK_CONVERSION :
      ConversionUtil.PingType.GOOGLE_CONVERSION;
    
  }

  /**
   * Creates a reporter with the given data and sends its conversion ping.
   *
   * @param context Android Context for this application.
   * @param conversionId a String identifying this application.
   * @param conversionLabel String that identifies the specific event
   *     being signaled.
   * @param referrer referrer data sent with the ping.
   * @param isTestRun whether this is a test run.
   */
  public static void report(
      Context context, String conversionId, String conversionLabel,
      String referrer, boolean isTestRun) {

    (new ConversionReporter(
        context, conversionId, conversionLabel, referrer, isTestRun))
        .sendPing();
  }

  /**
   * Parses the referrer from the given click URL and registers it.
   *
   * @return true if the referrer was parsed and successfully registered.
   */
  public static boolean registerClick(Context context, Uri clickUrl) {
    // Stays false on every failure path: a null URL, an unparseable URL or a failed registration.
    boolean success = false;

    if (clickUrl == null) {
      Log.e("GoogleConversionReporter", "Failed to register referrer from a null click url");

    } else {
      Log.i("GoogleConversionReporter",
            "Registering: " + clickUrl);
      ConversionUtil.ParsedReferrer parsed = ConversionUtil.parseClickUrl(clickUrl);
      if (parsed == null) {
        Log.w("GoogleConversionReporter",
              "Failed to parse referrer from: " + clickUrl);

      } else {
        success = ConversionUtil.registerReferrer(context, parsed);
        if (success) {
          Log.i("GoogleConversionReporter",
                "Successfully registered: " + clickUrl);
        } else {
          Log.w("GoogleConversionReporter",
                "Failed to register: " + clickUrl);
        }
      }
    }
    return success;
  }
  
  public void sendPing() {
    ConversionUtil.PingRequest request =
        (new ConversionUtil.PingRequest())
        .setConversionId(conversionId)
        .setPingType(type)
        .setConversionLabel(conversionLabel)
        .setReferrer(referrer);
    
    // Only Google conversions carry stored referrer info, and refresh runs before the info for the
    // same conversion id is read.
    if (type == ConversionUtil.PingType.GOOGLE_CONVERSION) {
       ReferrerStore referrerStore = ReferrerStore.getInstance(context);
       referrerStore.refresh(conversionId);
       request.setReferrerInfo(referrerStore.getReferrerInfo(conversionId));
    }
    
    
    // When shouldSendPing returns false, the ping is dropped without any log line.
    if (ConversionUtil.shouldSendPing(context, request, testMode)) {
      // Failures while adding ping info or starting the send are logged, not rethrown, so callers
      // never see them.
      try {
        if (type == ConversionUtil.PingType.GOOGLE_CONVERSION) {
          request.setPingInfo(ConversionUtil.getPingInfo(context, conversionId));
        }

        // The last flag is true only for Google conversions.
        sendInBackground(context, request, true, testMode,
                         type == ConversionUtil.PingType.GOOGLE_CONVERSION);
      } catch (Exception e) {
        Log.e("GoogleConversionReporter", "Error sending ping", e);
      }
    }
  }

}
