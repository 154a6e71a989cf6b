package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.b.g;

/**
 * One shared, stateless instance; it returns IncallActivity.access$4400's result for each
 * NetworkStatus.
 */
final class IncallEventPredicate implements g {
  private static final IncallEventPredicate INSTANCE = new IncallEventPredicate();

  private IncallEventPredicate() {
  }

  public static g getInstance() {
    return INSTANCE;
  }

  @Override public boolean a(Object p1) {
    return IncallActivity.access$4400((IncallActivity.NetworkStatus) p1);
  }
}
