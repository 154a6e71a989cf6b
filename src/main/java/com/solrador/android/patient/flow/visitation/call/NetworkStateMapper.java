package com.solrador.android.patient.flow.visitation.call;

import android.net.NetworkInfo;

import io.reactivex.b.e;

/**
 * Maps each NetworkInfo.State to whatever activity.networkStatusStream returns; any other input
 * throws ClassCastException.
 */
final class NetworkStateMapper implements e {
  private final IncallActivity activity;

  private NetworkStateMapper(IncallActivity activity) {
    this.activity = activity;
  }

  public static e create(IncallActivity activity) {
    return new NetworkStateMapper(activity);
  }

  @Override public Object a(Object p1) {
    return activity.networkStatusStream((NetworkInfo.State) p1);
  }
}
