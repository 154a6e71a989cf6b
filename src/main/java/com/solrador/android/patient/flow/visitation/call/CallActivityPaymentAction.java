package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Goes through CallActivityHelper.access$2400 with the captured activity rather than calling a
 * method on the activity.
 */
final class CallActivityPaymentAction implements ActionCallback {
  private final CallActivity activity;

  private CallActivityPaymentAction(CallActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(CallActivity activity) {
    return new CallActivityPaymentAction(activity);
  }

  @Override
  public void onAction() {
    CallActivityHelper.access$2400(activity);
  }
}
