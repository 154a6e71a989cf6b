package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Sends the action to the activity's leaveToHome and keeps that activity referenced while it
 * lives.
 */
final class CallActivityDismissAction implements ActionCallback {
  private final CallActivity activity;

  private CallActivityDismissAction(CallActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(CallActivity activity) {
    return new CallActivityDismissAction(activity);
  }

  @Override
  public void onAction() {
    activity.leaveToHome();
  }
}
