/*
 * Click adapter that forwards each click on its view to SettingsActivity.onTileClickB; the private
 * constructor means instances come only from create(), which binds the activity.
 */
package com.solrador.android.patient.flow.profile;

import android.view.View;

final class SettingsTileClickListenerB implements View.OnClickListener {

    private final SettingsActivity settingsActivity;

    private SettingsTileClickListenerB(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    public static View.OnClickListener create(SettingsActivity settingsActivity) {
        return new SettingsTileClickListenerB(settingsActivity);
    }

    @Override
    public void onClick(View v) {
        settingsActivity.onTileClickB(v);
    }
}
