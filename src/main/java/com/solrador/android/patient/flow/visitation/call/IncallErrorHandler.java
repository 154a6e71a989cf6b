/*
 * Rx Consumer that passes each emitted error to IncallActivity.logError; because of the cast to
 * Throwable, any other value throws ClassCastException.
 */
package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Consumer;

final class IncallErrorHandler implements Consumer {
  private final IncallActivity activity;

  private IncallErrorHandler(IncallActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(IncallActivity activity) {
    return new IncallErrorHandler(activity);
  }

  @Override public void accept(Object p1) {
    activity.logError((Throwable) p1);
  }
}
