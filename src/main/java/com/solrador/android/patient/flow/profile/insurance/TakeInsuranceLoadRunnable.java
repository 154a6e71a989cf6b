/*
 * Posted from TakeInsuranceActivity.onCreate in the settings flow, and when run it shows the
 * stored selected payer in the insurance search view.
 */
package com.solrador.android.patient.flow.profile.insurance;

final class TakeInsuranceLoadRunnable implements Runnable {
    private final TakeInsuranceActivity activity;

    private TakeInsuranceLoadRunnable(TakeInsuranceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(TakeInsuranceActivity activity) {
        return new TakeInsuranceLoadRunnable(activity);
    }

    @Override
    public void run() {
        activity.refreshPayers();
    }
}
