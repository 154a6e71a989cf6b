/*
 * Wraps an IncallActivity as an ActionCallback, so that a widget action triggers its
 * onPickImageClicked; the activity stays referenced for as long as this callback is held.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

final class IncallActivityAction implements ActionCallback {
  private final IncallActivity activity;

  private IncallActivityAction(IncallActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(IncallActivity activity) {
    return new IncallActivityAction(activity);
  }

  @Override
  public void onAction() {
    activity.onPickImageClicked();
  }
}
