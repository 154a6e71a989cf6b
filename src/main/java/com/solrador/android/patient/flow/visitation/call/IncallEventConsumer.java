package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.d;

/**
 * Passes each emitted IncallActivity.NetworkStatus to the activity's onNetworkChanged.
 */
final class IncallEventConsumer implements d {
  private final IncallActivity activity;

  private IncallEventConsumer(IncallActivity activity) {
    this.activity = activity;
  }

  public static d create(IncallActivity activity) {
    return new IncallEventConsumer(activity);
  }

  @Override public void a(Object p1) {
    activity.onNetworkChanged((IncallActivity.NetworkStatus) p1);
  }
}
