/*
 * RxJava mapping function that casts each item to Long and emits the result of the activity's
 * getAppointmentTime for it.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

final class LongToCallMapper implements io.reactivex.functions.Function {
  private final PreAppointmentActivity activity;

  private LongToCallMapper(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Function create(PreAppointmentActivity activity) {
    return new LongToCallMapper(activity);
  }

  /**
   * A non-Long input fails the cast with ClassCastException before the activity is called.
   */
  @Override public Object apply(Object fromEvent) {
    return activity.getAppointmentTime((Long) fromEvent);
  }
}
