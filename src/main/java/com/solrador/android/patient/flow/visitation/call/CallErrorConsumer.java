package com.solrador.android.patient.flow.visitation.call;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * One shared, stateless instance; each emitted Throwable is logged with empty text, as in
 * CallActivity.subscribeToCallEnd.
 */
final class CallErrorConsumer implements Consumer {
  private static final CallErrorConsumer INSTANCE = new CallErrorConsumer();

  private CallErrorConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override public void accept(Object p1) {
    Log.d("", "");
  }
}
