/*
 * Rx Consumer that casts each emitted value to TokenInfo and hands it to
 * IncallActivity.onTokenReceived; the activity stays referenced while a subscription holds this
 * consumer.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.model.call.TokenInfo;

import io.reactivex.functions.Consumer;

final class TokenInfoConsumer implements Consumer {
  private final IncallActivity activity;

  private TokenInfoConsumer(IncallActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(IncallActivity activity) {
    return new TokenInfoConsumer(activity);
  }

  @Override public void accept(Object p1) {
    activity.onTokenReceived((TokenInfo) p1);
  }
}
