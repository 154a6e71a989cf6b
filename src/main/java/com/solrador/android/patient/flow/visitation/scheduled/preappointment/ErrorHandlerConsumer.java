/*
 * Stateless RxJava consumer, shared through instance(), that casts each item to Throwable and
 * passes it to the activity class's static failedToLoadCallInfo.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

final class ErrorHandlerConsumer implements io.reactivex.functions.Consumer {
  private static final ErrorHandlerConsumer INSTANCE = new ErrorHandlerConsumer();

  private ErrorHandlerConsumer() {
  }

  public static io.reactivex.functions.Consumer instance() {
    return INSTANCE;
  }

  /**
   * The target method is static, so the single shared instance needs no activity reference.
   */
  @Override public void accept(Object error) {
    PreAppointmentActivity.failedToLoadCallInfo((Throwable) error);
  }
}
