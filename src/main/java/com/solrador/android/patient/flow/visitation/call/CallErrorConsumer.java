package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.d;

/**
 * One shared, stateless instance; each emitted Throwable goes to CallActivity.access$2900.
 */
final class CallErrorConsumer implements d {
  private static final CallErrorConsumer INSTANCE = new CallErrorConsumer();

  private CallErrorConsumer() {
  }

  public static d getInstance() {
    return INSTANCE;
  }

  @Override public void a(Object p1) {
    CallActivity.access$2900((Throwable) p1);
  }
}
