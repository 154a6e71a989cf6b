package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.d;

/**
 * Passes each emitted Long to the activity's onConnectTimeout; values of any other type throw
 * ClassCastException.
 */
final class IncallTimeConsumer implements d {
  private final IncallActivity activity;

  private IncallTimeConsumer(IncallActivity activity) {
    this.activity = activity;
  }

  public static d create(IncallActivity activity) {
    return new IncallTimeConsumer(activity);
  }

  @Override public void a(Object p1) {
    activity.onConnectTimeout((Long) p1);
  }
}
