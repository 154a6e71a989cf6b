/*
 * Click listener that forwards each click, with the clicked View, to IncallActivity.onFlipClicked;
 * the activity stays held for as long as the listener is set.
 */
package com.solrador.android.patient.flow.visitation.call;

import android.view.View;

final class IncallHangupClickListener implements View.OnClickListener {
  private final IncallActivity activity;

  private IncallHangupClickListener(IncallActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(IncallActivity activity) {
    return new IncallHangupClickListener(activity);
  }

  @Override public void onClick(View p1) {
    activity.onFlipClicked(p1);
  }
}
