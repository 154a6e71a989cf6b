/*
 * Rx Consumer that hands each emitted IncallActivity.NetworkStatus to the activity's
 * onNetworkChanged; a value of any other type throws ClassCastException at the cast.
 */
package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Consumer;

final class IncallEventConsumer implements Consumer {
  private final IncallActivity activity;

  private IncallEventConsumer(IncallActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(IncallActivity activity) {
    return new IncallEventConsumer(activity);
  }

  @Override public void accept(Object p1) {
    activity.onNetworkChanged((IncallActivity.NetworkStatus) p1);
  }
}
