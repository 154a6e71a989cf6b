package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Dialog callback whose only effect, when the action fires, is a call to
 * activity.dismissCancelConfirm.
 */
final class RetryAction implements ActionCallback {
  private final PreAppointmentActivity activity;

  private RetryAction(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(PreAppointmentActivity activity) {
    return new RetryAction(activity);
  }

  @Override public void onAction() {
    activity.dismissCancelConfirm();
  }
}
