package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Dialog callback whose only effect, when the action fires, is a call to
 * activity.cancelAppointmentAndLeave.
 */
final class ReloadAction implements ActionCallback {
  private final PreAppointmentActivity activity;

  private ReloadAction(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(PreAppointmentActivity activity) {
    return new ReloadAction(activity);
  }

  @Override public void onAction() {
    activity.cancelAppointmentAndLeave();
  }
}
