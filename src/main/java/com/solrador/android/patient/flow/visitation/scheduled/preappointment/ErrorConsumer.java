/*
 * Shared RxJava consumer with no state that casts each item to Throwable and passes it to the
 * activity class's static logImportant.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

final class ErrorConsumer implements io.reactivex.functions.Consumer {
  /**
   * One instance serves every caller of instance(), which works because the class holds no fields.
   */
  private static final ErrorConsumer INSTANCE = new ErrorConsumer();

  private ErrorConsumer() {
  }

  public static io.reactivex.functions.Consumer instance() {
    return INSTANCE;
  }

  @Override public void accept(Object error) {
    PreAppointmentActivity.logImportant((Throwable) error);
  }
}
