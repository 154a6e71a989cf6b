/*
 * Click listener that forwards each click, with the clicked View, to
 * IncallActivity.onCancelClicked; the activity stays referenced while the listener is attached.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.view.View;

final class IncallToggleClickListener implements View.OnClickListener {
  private final IncallActivity activity;

  private IncallToggleClickListener(IncallActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(IncallActivity activity) {
    return new IncallToggleClickListener(activity);
  }

  @Override public void onClick(View p1) {
    activity.onCancelClicked(p1);
  }
}
