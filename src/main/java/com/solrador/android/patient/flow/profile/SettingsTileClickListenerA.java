/*
 * Click adapter that forwards each click on its view to SettingsActivity.onTileClickC; the private
 * constructor means instances come only from create(), which binds the activity.
 */
package com.solrador.android.patient.flow.profile;

import android.view.View;

final class SettingsTileClickListenerA implements View.OnClickListener {

    private final SettingsActivity settingsActivity;

    private SettingsTileClickListenerA(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    public static View.OnClickListener create(SettingsActivity settingsActivity) {
        return new SettingsTileClickListenerA(settingsActivity);
    }

    @Override
    public void onClick(View v) {
        settingsActivity.onTileClickC(v);
    }
}
