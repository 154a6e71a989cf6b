/*
 * Runnable that calls the captured IncallActivity's setupPusher when run; the activity stays
 * referenced until the runnable is released.
 */
package com.solrador.android.patient.flow.visitation.call;

final class IncallStartRunnable implements Runnable {
  private final IncallActivity activity;

  private IncallStartRunnable(IncallActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(IncallActivity activity) {
    return new IncallStartRunnable(activity);
  }

  @Override public void run() {
    activity.setupPusher();
  }
}
