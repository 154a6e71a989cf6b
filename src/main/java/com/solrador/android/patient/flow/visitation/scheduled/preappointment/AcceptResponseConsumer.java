/*
 * RxJava consumer that casts each item to AcceptAppointmentResponse and passes it to the
 * activity's onAcceptResponse.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.model.AcceptAppointmentResponse;

final class AcceptResponseConsumer implements io.reactivex.functions.Consumer {
  private final PreAppointmentActivity activity;

  private AcceptResponseConsumer(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Consumer create(PreAppointmentActivity activity) {
    return new AcceptResponseConsumer(activity);
  }

  /**
   * Any item that is not an AcceptAppointmentResponse throws ClassCastException here, before the
   * activity is called.
   */
  @Override public void accept(Object update) {
    activity.onAcceptResponse((AcceptAppointmentResponse) update);
  }
}
