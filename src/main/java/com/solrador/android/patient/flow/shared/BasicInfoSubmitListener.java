/*
 * Routes a click on whatever view this listener is attached to into
 * BasicInfoActivity.onSubmitClick, passing the clicked view along; the private constructor leaves
 * create as the only way to build one.
 */
package com.solrador.android.patient.flow.shared;

import android.view.View;

final class BasicInfoSubmitListener implements View.OnClickListener {
  private final BasicInfoActivity activity;

  private BasicInfoSubmitListener(BasicInfoActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(BasicInfoActivity activity) {
    return new BasicInfoSubmitListener(activity);
  }

  @Override public void onClick(View view) {
    activity.onSubmitClick(view);
  }
}
