package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Reopens the photo options of the captured activity, as CallActivityHelper's Try Again does.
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
    activity.showPhotoOptions();
  }
}
