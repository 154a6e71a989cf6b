/*
 * Wraps the first-time tip task as a plain Runnable so it can be queued or posted wherever a
 * Runnable is accepted. Each run makes one call, and the task given to create stays fixed for the
 * runnable's life.
 */
package com.solrador.android.patient.base;

/**
 * Runnable whose run forwards to showFirstTimeDialog on the held HomeActivity.FirstTimeTipTask.
 */
final class DialogRunnable implements Runnable {
    private final HomeActivity.FirstTimeTipTask activity;

    private DialogRunnable(final HomeActivity.FirstTimeTipTask activity) {
        this.activity = activity;
    }

    public static Runnable create(final HomeActivity.FirstTimeTipTask activity) {
        return new DialogRunnable(activity);
    }

    @Override
    public void run() {
        activity.showFirstTimeDialog();
    }
}
