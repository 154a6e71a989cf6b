/*
 * Wraps an IncallActivity as an ActionCallback whose onAction calls onTakePhotoClicked; the
 * activity stays referenced for as long as this callback is held.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.widget.ActionCallback;

final class IncallCancelAction implements ActionCallback {
  private final IncallActivity activity;

  private IncallCancelAction(IncallActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(IncallActivity activity) {
    return new IncallCancelAction(activity);
  }

  @Override
  public void onAction() {
    activity.onTakePhotoClicked();
  }
}
