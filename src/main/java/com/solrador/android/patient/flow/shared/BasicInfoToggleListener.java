/*
 * Binds one BasicInfoActivity to a ToggleButton value listener; the private constructor forces
 * construction through create, which returns the interface type so callers never depend on this
 * class.
 */
package com.solrador.android.patient.flow.shared;

import org.honorato.multistatetogglebutton.ToggleButton;

/**
 * Relays each value reported through ToggleButton.OnValueChangedListener to the activity's gender handler unchanged.
 */
final class BasicInfoToggleListener implements ToggleButton.OnValueChangedListener {
  private final BasicInfoActivity activity;

  private BasicInfoToggleListener(BasicInfoActivity activity) {
    this.activity = activity;
  }

  public static ToggleButton.OnValueChangedListener create(BasicInfoActivity activity) {
    return new BasicInfoToggleListener(activity);
  }

  /**
   * The int goes through with no range check, so any mapping of values to genders lives in
   * onGenderChanged.
   */
  @Override public void onValueChanged(int value) {
    activity.onGenderChanged(value);
  }
}
