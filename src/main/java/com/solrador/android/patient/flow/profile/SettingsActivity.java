package com.solrador.android.patient.flow.profile;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.flow.FlowHelper.Flow;
import com.solrador.android.patient.misc.ActivityLauncher;

/**
 * The member's settings: account, insurance and payment tiles. Opening it starts the SETTINGS
 * flow, which the screens behind the tiles read to return here instead of going on.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        flowStateStore.setCurrentFlow(Flow.SETTINGS, mixpanel);

        // The listener classes forward crosswise (A to C, C to A), so each tile gets the one that
        // reaches its own handler.
        findViewById(R.id.tile_account).setOnClickListener(SettingsTileClickListenerC.create(this));
        findViewById(R.id.tile_insurance).setOnClickListener(SettingsTileClickListenerB.create(this));
        findViewById(R.id.tile_payment).setOnClickListener(SettingsTileClickListenerA.create(this));
    }

    void onTileClickA(View v) {
        ActivityLauncher.openUpdateInformation(this);
    }

    void onTileClickB(View v) {
        ActivityLauncher.openCurrentInsurance(this);
    }

    void onTileClickC(View v) {
        ActivityLauncher.openCurrentCreditCard(this);
    }

    @Override
    protected String getScreenTitle() {
        return getTitle().toString();
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }
}
