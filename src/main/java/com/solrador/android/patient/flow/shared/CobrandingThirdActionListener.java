/*
 * Adapts ActionCallback to CobrandingActivity so that firing this callback calls
 * exitAfterPharmacy; create returns it typed as ActionCallback and it keeps the activity reference
 * for as long as it lives.
 */
package com.solrador.android.patient.flow.shared;

import com.solrador.android.patient.widget.ActionCallback;

final class CobrandingThirdActionListener implements ActionCallback {
  private final CobrandingActivity activity;

  private CobrandingThirdActionListener(CobrandingActivity activity) {
    this.activity = activity;
  }

  public static ActionCallback create(CobrandingActivity activity) {
    return new CobrandingThirdActionListener(activity);
  }

  @Override public void onAction() {
    activity.exitAfterPharmacy();
  }
}
