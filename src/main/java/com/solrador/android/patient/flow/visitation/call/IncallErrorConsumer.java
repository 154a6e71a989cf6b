package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Consumer;

/**
 * One shared, stateless instance; each emitted Throwable of the connect timeout is dropped.
 */
final class IncallErrorConsumer implements Consumer {
  private static final IncallErrorConsumer INSTANCE = new IncallErrorConsumer();

  private IncallErrorConsumer() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override public void accept(Object p1) {
    // Errors of the connect timeout are ignored.
  }
}
