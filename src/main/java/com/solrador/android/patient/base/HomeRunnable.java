/*
 * Lets the guarantee dialog be opened from any code that takes a Runnable, for example a Handler
 * post. Each run makes one call, and the same runnable may be run more than once.
 */
package com.solrador.android.patient.base;

/**
 * Runnable whose run forwards to showGuaranteeDialog on the held HomeActivity.GuaranteeTask.
 */
final class HomeRunnable implements Runnable {
    private final HomeActivity.GuaranteeTask activity;

    private HomeRunnable(final HomeActivity.GuaranteeTask activity) {
        this.activity = activity;
    }

    public static Runnable create(final HomeActivity.GuaranteeTask activity) {
        return new HomeRunnable(activity);
    }

    @Override
    public void run() {
        activity.showGuaranteeDialog();
    }
}
