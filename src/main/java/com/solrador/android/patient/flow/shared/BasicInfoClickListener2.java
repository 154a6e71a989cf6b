package com.solrador.android.patient.flow.shared;

import android.view.View;

/**
 * Forwards a click to the activity's submit handler, passing the clicked view along unchanged.
 */
final class BasicInfoClickListener2 implements View.OnClickListener {
  private final BasicInfoActivity activity;

  private BasicInfoClickListener2(BasicInfoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(BasicInfoActivity activity) {
    return new BasicInfoClickListener2(activity);
  }

  @Override public void onClick(View view) {
    activity.onSubmitClick(view);
  }
}
