/*
 * Adapts ProceedCallback to HomeActivity: when the proceeding step reports onFinished, onSeeMdNow
 * runs on the activity given at creation.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.misc.schedule.ProceedCallback;

final class HomeSeeMdNowCallback implements ProceedCallback {
    private final HomeActivity activity;

    private HomeSeeMdNowCallback(HomeActivity activity) {
        this.activity = activity;
    }

    public static ProceedCallback create(HomeActivity activity) {
        return new HomeSeeMdNowCallback(activity);
    }

    @Override
    public void onFinished() {
        activity.onSeeMdNow();
    }
}
