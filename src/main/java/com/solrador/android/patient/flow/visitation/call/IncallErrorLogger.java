package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Consumer;

/**
 * One shared, stateless instance; each emitted Throwable of the network watch is dropped.
 */
final class IncallErrorLogger implements Consumer {
  private static final IncallErrorLogger INSTANCE = new IncallErrorLogger();

  private IncallErrorLogger() {
  }

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @Override public void accept(Object p1) {
    // Errors of the network watch are ignored.
  }
}
