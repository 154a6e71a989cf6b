package com.solrador.android.patient.flow.visitation.shared;

import android.os.Bundle;
import android.view.View;

import com.solrador.android.patient.R;
import com.solrador.android.patient.base.FlowProgressActivity;
import com.solrador.android.patient.misc.ActivityLauncher;

/**
 * The referral step after sign-in. ActivityLauncher.openReferral always starts it and puts
 * SKIP_ACTIVITY when no referral prompt is needed; then the screen goes straight on to home.
 * Otherwise the prompt is shown once, and isReferralScreenShown stays true afterwards.
 */
public class ReferralActivity extends FlowProgressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("SKIP_ACTIVITY", false)) {
            proceed();
            return;
        }
        setContentView(R.layout.activity_referral);
        flowStateStore.setReferralScreenShown(true);
        findViewById(R.id.referral_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });
    }

    private void proceed() {
        ActivityLauncher.openHome(this, null);
        finish();
    }
}
