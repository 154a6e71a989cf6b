/*
 * RxJava mapping function that casts each item to Integer and returns what the activity's
 * delayedState gives back for it.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

final class IntegerToDataMapper implements io.reactivex.functions.Function {
  private final PreAppointmentActivity activity;

  private IntegerToDataMapper(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Function create(PreAppointmentActivity activity) {
    return new IntegerToDataMapper(activity);
  }

  /**
   * The returned object becomes the next item downstream. An input that is not an Integer throws
   * ClassCastException.
   */
  @Override public Object apply(Object fromEvent) {
    return activity.delayedState((Integer) fromEvent);
  }
}
