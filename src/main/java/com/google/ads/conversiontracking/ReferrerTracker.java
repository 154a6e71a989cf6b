package com.google.ads.conversiontracking;

import android.content.Context;

/**
 * Stores a referrer for later conversion pings.
 */
public final class ReferrerTracker {

  /**
   * The referrer goes to ReferrerStore.getInstance(context) unchanged, without any checks.
   */
  public static void registerReferrer(Context context, String referrer) {
    ReferrerStore.getInstance(context).storeReferrer(referrer);
  }

}
