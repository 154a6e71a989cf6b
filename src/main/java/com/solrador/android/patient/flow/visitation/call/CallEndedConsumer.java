package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Consumer;

/**
 * One shared, stateless instance; each emitted Call is ignored, as in
 * CallActivity.subscribeToCallEnd.
 */
final class CallEndedConsumer implements Consumer {
  private static final CallEndedConsumer INSTANCE = new CallEndedConsumer();

  private CallEndedConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override public void accept(Object p1) {
    // The emitted call is ignored; only completion ends the call.
  }
}
