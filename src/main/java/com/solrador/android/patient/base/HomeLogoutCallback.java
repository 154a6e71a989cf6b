package com.solrador.android.patient.base;

import com.solrador.android.patient.misc.schedule.ProceedCallback;

/**
 * Stateless, so one shared instance serves every caller. It stands for the empty step of
 * HomeActivity's onResume serviceability check.
 */
final class HomeLogoutCallback implements ProceedCallback {
    private static final HomeLogoutCallback instance = new HomeLogoutCallback();

    private HomeLogoutCallback() {
    }

    public static ProceedCallback getInstance() {
        return instance;
    }

    @Override
    public void onFinished() {
        // HomeActivity's onResume check needs no follow-up step.
    }
}
