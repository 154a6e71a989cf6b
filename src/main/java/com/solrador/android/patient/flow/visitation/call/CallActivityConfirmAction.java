package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Sends the action to the activity's takePhoto and keeps that activity referenced while it
 * lives.
 */
final class CallActivityConfirmAction implements ActionCallback {
  private final CallActivity activity;

  private CallActivityConfirmAction(CallActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(CallActivity activity) {
    return new CallActivityConfirmAction(activity);
  }

  @Override
  public void onAction() {
    activity.takePhoto();
  }
}
