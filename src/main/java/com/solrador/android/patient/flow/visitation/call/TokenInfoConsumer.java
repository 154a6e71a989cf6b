package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.model.call.TokenInfo;

import io.reactivex.b.d;

/**
 * Casts each emitted value to TokenInfo and passes it to the activity's onTokenReceived, keeping
 * that activity referenced.
 */
final class TokenInfoConsumer implements d {
  private final IncallActivity activity;

  private TokenInfoConsumer(IncallActivity activity) {
    this.activity = activity;
  }

  public static d create(IncallActivity activity) {
    return new TokenInfoConsumer(activity);
  }

  @Override public void a(Object p1) {
    activity.onTokenReceived((TokenInfo) p1);
  }
}
