/*
 * Posted from TakeInsuranceActivity.onResume, and when run it returns the insurance search view to
 * its prompt state, closing any open search.
 */
package com.solrador.android.patient.flow.profile.insurance;

final class TakeInsuranceUpdateRunnable implements Runnable {
    private final TakeInsuranceActivity activity;

    private TakeInsuranceUpdateRunnable(TakeInsuranceActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(TakeInsuranceActivity activity) {
        return new TakeInsuranceUpdateRunnable(activity);
    }

    @Override
    public void run() {
        activity.resetPresenter();
    }
}
