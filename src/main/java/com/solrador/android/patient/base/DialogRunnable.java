package com.solrador.android.patient.base;

/**
 * Runnable whose run forwards to showDialog on the held HomeActivity$5.
 */
final class DialogRunnable implements Runnable {
    private final HomeActivity$5 activity;

    private DialogRunnable(final HomeActivity$5 activity) {
        this.activity = activity;
    }

    public static Runnable create(final HomeActivity$5 activity) {
        return new DialogRunnable(activity);
    }

    @Override
    public void run() {
        activity.showDialog();
    }
}
