package com.solrador.android.patient.flow.visitation.call;

import io.reactivex.functions.Predicate;

/**
 * One shared, stateless instance; it holds for each NetworkStatus sampled while the room is not
 * connected.
 */
final class IncallEventPredicate implements Predicate {
  private static final IncallEventPredicate INSTANCE = new IncallEventPredicate();

  private IncallEventPredicate() {
  }

  public static Predicate getInstance() {
    return INSTANCE;
  }

  @Override public boolean test(Object p1) {
    return !((IncallActivity.NetworkStatus) p1).connected;
  }
}
