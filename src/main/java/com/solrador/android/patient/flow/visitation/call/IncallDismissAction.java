/*
 * Turns an IncallCallback into an ActionCallback whose onAction calls its onDismiss. It holds the
 * callback rather than an activity, so whatever implements IncallCallback receives the action.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.flow.visitation.call.IncallActivity.IncallCallback;
import com.solrador.android.patient.widget.ActionCallback;

final class IncallDismissAction implements ActionCallback {
  private final IncallCallback callback;

  private IncallDismissAction(IncallCallback callback) {
    this.callback = callback;
  }

  public static ActionCallback create(IncallCallback callback) {
    return new IncallDismissAction(callback);
  }

  @Override
  public void onAction() {
    callback.onDismiss();
  }
}
