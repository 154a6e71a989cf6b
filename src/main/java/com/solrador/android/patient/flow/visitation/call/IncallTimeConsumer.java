/*
 * Rx Consumer that casts each emitted value to Long and passes it to
 * IncallActivity.onConnectTimeout; any other type throws ClassCastException.
 */
package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Consumer;

final class IncallTimeConsumer implements Consumer {
  private final IncallActivity activity;

  private IncallTimeConsumer(IncallActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(IncallActivity activity) {
    return new IncallTimeConsumer(activity);
  }

  @Override public void accept(Object p1) {
    activity.onConnectTimeout((Long) p1);
  }
}
