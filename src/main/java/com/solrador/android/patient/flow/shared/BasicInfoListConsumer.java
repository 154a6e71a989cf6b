/*
 * Adapts an RxJava Consumer to BasicInfoActivity: each emitted value is cast to a raw List and
 * passed to handleItemList, and the unchecked-warning suppression covers that raw cast.
 */
package com.solrador.android.patient.flow.shared;

import io.reactivex.functions.Consumer;
import java.util.List;

final class BasicInfoListConsumer implements Consumer {
  private final BasicInfoActivity activity;

  private BasicInfoListConsumer(BasicInfoActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(BasicInfoActivity activity) {
    return new BasicInfoListConsumer(activity);
  }

  @SuppressWarnings("unchecked")
  @Override public void accept(Object value) {
    activity.handleItemList((List) value);
  }
}
