/*
 * Rx Function that pairs one NetworkInfo.State, fixed at create time, with each emitted Long and
 * returns activity.buildNetworkStatus of the two. A different state needs a new mapper.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.net.NetworkInfo;

import io.reactivex.functions.Function;

final class NetworkStateTimestampMapper implements Function {
  private final IncallActivity activity;
  private final NetworkInfo.State state;

  private NetworkStateTimestampMapper(IncallActivity activity, NetworkInfo.State state) {
    this.activity = activity;
    this.state = state;
  }

  public static Function create(IncallActivity activity, NetworkInfo.State state) {
    return new NetworkStateTimestampMapper(activity, state);
  }

  @Override public Object apply(Object p1) {
    return activity.buildNetworkStatus(state, (Long) p1);
  }
}
