package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.model.Call;

import io.reactivex.b.d;

/**
 * One shared, stateless instance; each emitted value is cast to Call and passed to
 * CallActivity.access$2800.
 */
final class CallEndedConsumer implements d {
  private static final CallEndedConsumer INSTANCE = new CallEndedConsumer();

  private CallEndedConsumer() {
  }

  public static d getInstance() {
    return INSTANCE;
  }

  @Override public void a(Object p1) {
    CallActivity.access$2800((Call) p1);
  }
}
