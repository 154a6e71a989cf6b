/*
 * RxJava consumer bound to one activity. It casts each item to Throwable and passes it to that
 * activity's onCallFailed.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

final class ErrorLogConsumer implements io.reactivex.functions.Consumer {
  private final PreAppointmentActivity activity;

  private ErrorLogConsumer(PreAppointmentActivity activity) {
    this.activity = activity;
  }

  public static io.reactivex.functions.Consumer create(PreAppointmentActivity activity) {
    return new ErrorLogConsumer(activity);
  }

  /**
   * Unlike the shared error consumers, this one keeps an activity, because onCallFailed is an
   * instance method.
   */
  @Override public void accept(Object error) {
    activity.onCallFailed((Throwable) error);
  }
}
