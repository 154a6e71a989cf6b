package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.d;

/**
 * One shared, stateless instance; each emitted Throwable goes to IncallActivity.access$3700.
 */
final class IncallErrorConsumer implements d {
  private static final IncallErrorConsumer INSTANCE = new IncallErrorConsumer();

  private IncallErrorConsumer() {
  }

  public static d getInstance() {
    return INSTANCE;
  }

  @Override public void a(Object p1) {
    IncallActivity.access$3700((Throwable) p1);
  }
}
