/*
 * Adapts IncallActivity.pollNetworkState into an Rx Function and holds the activity for the
 * mapper's lifetime. It keeps no per-call state, so one mapper can serve any number of states.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.net.NetworkInfo;

import io.reactivex.functions.Function;

/**
 * Maps each NetworkInfo.State to whatever activity.pollNetworkState returns; any other input
 * throws ClassCastException.
 */
final class NetworkStateMapper implements Function {
  private final IncallActivity activity;

  private NetworkStateMapper(IncallActivity activity) {
    this.activity = activity;
  }

  public static Function create(IncallActivity activity) {
    return new NetworkStateMapper(activity);
  }

  @Override public Object apply(Object p1) {
    return activity.pollNetworkState((NetworkInfo.State) p1);
  }
}
