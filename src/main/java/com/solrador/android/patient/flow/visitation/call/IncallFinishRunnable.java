/*
 * Runnable that calls the captured IncallActivity's onCameraStarted when run; it keeps that
 * activity referenced until the runnable is released.
 */
package com.solrador.android.patient.flow.visitation.call;

final class IncallFinishRunnable implements Runnable {
  private final IncallActivity activity;

  private IncallFinishRunnable(IncallActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(IncallActivity activity) {
    return new IncallFinishRunnable(activity);
  }

  @Override public void run() {
    activity.onCameraStarted();
  }
}
