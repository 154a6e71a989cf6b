/*
 * ActionCallback that calls the activity's leaveAppointment each time the action fires. The
 * activity is fixed once through create, because the constructor is private.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

final class LeaveAppointmentAction implements ActionCallback {
  private final PreAppointmentActivity activity;

  private LeaveAppointmentAction(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(PreAppointmentActivity activity) {
    return new LeaveAppointmentAction(activity);
  }

  @Override public void onAction() {
    activity.leaveAppointment();
  }
}
