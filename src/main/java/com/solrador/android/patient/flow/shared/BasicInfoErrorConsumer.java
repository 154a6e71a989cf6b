/*
 * Adapts an RxJava Consumer to BasicInfoActivity: each received value is cast to Throwable and
 * handed to the activity's onRequestError, so it fits an error callback.
 */
package com.solrador.android.patient.flow.shared;

import io.reactivex.functions.Consumer;

final class BasicInfoErrorConsumer implements Consumer {
  private final BasicInfoActivity activity;

  private BasicInfoErrorConsumer(BasicInfoActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(BasicInfoActivity activity) {
    return new BasicInfoErrorConsumer(activity);
  }

  @Override public void accept(Object value) {
    activity.onRequestError((Throwable) value);
  }
}
