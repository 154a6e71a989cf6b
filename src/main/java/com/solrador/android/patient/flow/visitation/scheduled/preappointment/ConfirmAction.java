/*
 * ActionCallback whose onAction calls the activity's backFromCancelConfirm. Instances come only
 * from create, which binds one activity for the callback's whole life.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

final class ConfirmAction implements ActionCallback {
  private final PreAppointmentActivity activity;

  private ConfirmAction(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(PreAppointmentActivity activity) {
    return new ConfirmAction(activity);
  }

  @Override public void onAction() {
    activity.backFromCancelConfirm();
  }
}
