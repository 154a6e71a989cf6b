/*
 * Adapts a CallActivityTimer into the ProgressListener that ProgressMultipartEntity expects.
 * Instances come only from create, since the constructor is private.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.misc.ProgressMultipartEntity.ProgressListener;

/**
 * Passes each upload progress value (bytes written) to CallActivityTimer.onProgress unchanged.
 */
final class CallActivityTimerCallback implements ProgressListener {
  /**
   * Held strongly for as long as the listener itself is held.
   */
  private final CallActivityTimer timer;

  private CallActivityTimerCallback(CallActivityTimer timer) {
    this.timer = timer;
  }

  public static ProgressListener create(CallActivityTimer timer) {
    return new CallActivityTimerCallback(timer);
  }

  @Override
  public void onProgress(long millisUntilFinished) {
    timer.onProgress(millisUntilFinished);
  }
}
