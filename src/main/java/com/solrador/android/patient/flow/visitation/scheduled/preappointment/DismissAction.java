/*
 * ActionCallback whose onAction calls the activity's openLocationSettings. Each instance keeps the
 * activity it was created with and calls nothing else.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

final class DismissAction implements ActionCallback {
  private final PreAppointmentActivity activity;

  private DismissAction(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(PreAppointmentActivity activity) {
    return new DismissAction(activity);
  }

  @Override public void onAction() {
    activity.openLocationSettings();
  }
}
