package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.misc.ProgressListener;

/**
 * Passes each tick's remaining milliseconds to CallActivityTimer.onTick without changing them.
 */
final class CallActivityTimerCallback implements ProgressListener {
  private final CallActivityTimer timer;

  private CallActivityTimerCallback(CallActivityTimer timer) {
    this.timer = timer;
  }

  public static ProgressListener create(CallActivityTimer timer) {
    return new CallActivityTimerCallback(timer);
  }

  @Override
  public void onProgress(long millisUntilFinished) {
    timer.onTick(millisUntilFinished);
  }
}
