package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Sends the action to the activity's cancelVisit and keeps that activity referenced while it
 * lives.
 */
final class CallActivityCancelAction implements ActionCallback {
  private final CallActivity activity;

  private CallActivityCancelAction(CallActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(CallActivity activity) {
    return new CallActivityCancelAction(activity);
  }

  @Override
  public void onAction() {
    activity.cancelVisit();
  }
}
