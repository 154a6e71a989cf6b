package com.solrador.android.patient.base;

/**
 * Runnable whose run forwards to runDelayed on the held HomeActivity$2.
 */
final class HomeRunnable implements Runnable {
    private final HomeActivity$2 activity;

    private HomeRunnable(final HomeActivity$2 activity) {
        this.activity = activity;
    }

    public static Runnable create(final HomeActivity$2 activity) {
        return new HomeRunnable(activity);
    }

    @Override
    public void run() {
        activity.runDelayed();
    }
}
