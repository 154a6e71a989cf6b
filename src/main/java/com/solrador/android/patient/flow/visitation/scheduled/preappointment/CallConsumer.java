/*
 * RxJava consumer that casts each item to Call and passes it to the activity's onCallUpdated.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.model.Call;

final class CallConsumer implements io.reactivex.functions.Consumer {
  private final PreAppointmentActivity activity;

  private CallConsumer(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Consumer create(PreAppointmentActivity activity) {
    return new CallConsumer(activity);
  }

  /**
   * A non-Call item throws ClassCastException here, so the activity is only ever called with a
   * Call or null.
   */
  @Override public void accept(Object update) {
    activity.onCallUpdated((Call) update);
  }
}
