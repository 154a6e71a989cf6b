package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.d;

/**
 * Passes each Throwable to the activity's logError and, unlike IncallErrorLogger, holds the
 * activity.
 */
final class IncallErrorHandler implements d {
  private final IncallActivity activity;

  private IncallErrorHandler(IncallActivity activity) {
    this.activity = activity;
  }

  public static d create(IncallActivity activity) {
    return new IncallErrorHandler(activity);
  }

  @Override public void a(Object p1) {
    activity.logError((Throwable) p1);
  }
}
