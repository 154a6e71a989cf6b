package com.solrador.android.patient.flow.shared;

import org.honorato.multistatetogglebutton.a;

/**
 * Relays each value reported through a.a to the activity's gender handler unchanged.
 */
final class BasicInfoToggleListener implements a.a {
  private final BasicInfoActivity activity;

  private BasicInfoToggleListener(BasicInfoActivity activity) {
    this.activity = activity;
  }

  public static a.a create(BasicInfoActivity activity) {
    return new BasicInfoToggleListener(activity);
  }

  @Override public void a(int value) {
    activity.onGenderChanged(value);
  }
}
