/*
 * RxJava mapping function that casts each item to Long and emits whatever the activity's
 * createCallFlow returns for it.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

final class LongToDataMapper implements io.reactivex.functions.Function {
  private final PreAppointmentActivity activity;

  private LongToDataMapper(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Function create(PreAppointmentActivity activity) {
    return new LongToDataMapper(activity);
  }

  /**
   * The returned object is passed on unchanged. An input that is not a Long throws
   * ClassCastException.
   */
  @Override public Object apply(Object fromEvent) {
    return activity.createCallFlow((Long) fromEvent);
  }
}
