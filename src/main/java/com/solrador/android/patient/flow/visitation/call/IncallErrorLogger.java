package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.d;

/**
 * One shared, stateless instance; each emitted Throwable goes to IncallActivity.access$4300.
 */
final class IncallErrorLogger implements d {
  private static final IncallErrorLogger INSTANCE = new IncallErrorLogger();

  private IncallErrorLogger() {
  }

  public static d getInstance() {
    return INSTANCE;
  }

  @Override public void a(Object p1) {
    IncallActivity.access$4300((Throwable) p1);
  }
}
