/*
 * ActionCallback that calls the activity's leaveWaitingRoom each time the action fires. The
 * activity is fixed once through create, because the constructor is private.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

final class LeaveWaitingRoomAction implements ActionCallback {
  private final PreAppointmentActivity activity;

  private LeaveWaitingRoomAction(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(PreAppointmentActivity activity) {
    return new LeaveWaitingRoomAction(activity);
  }

  @Override public void onAction() {
    activity.leaveWaitingRoom();
  }
}
