/*
 * Bridges Mixpanel's notice that updates have arrived to the guarantee task. The listener does no
 * view work itself. It leaves the move onto the UI thread to showGuaranteeOnUiThread on the task
 * fixed at creation.
 */
package com.solrador.android.patient.base;

import com.mixpanel.android.mpmetrics.OnMixpanelUpdatesReceivedListener;

/**
 * Mixpanel updates listener. It calls showGuaranteeOnUiThread on the held
 * HomeActivity.GuaranteeTask.
 */
final class HomeMixpanelCallback implements OnMixpanelUpdatesReceivedListener {
    private final HomeActivity.GuaranteeTask activity;

    private HomeMixpanelCallback(final HomeActivity.GuaranteeTask activity) {
        this.activity = activity;
    }

    public static OnMixpanelUpdatesReceivedListener create(final HomeActivity.GuaranteeTask activity) {
        return new HomeMixpanelCallback(activity);
    }

    @Override
    public void onMixpanelUpdatesReceived() {
        activity.showGuaranteeOnUiThread();
    }
}
