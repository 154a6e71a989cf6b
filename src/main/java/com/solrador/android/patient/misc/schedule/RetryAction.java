/*
 * Wait button action for the wait-time dialog. It holds the caller's ProceedCallback and makes the
 * scheduler refresh its date data and continue the flow, with no second serviceability check.
 */
package com.solrador.android.patient.misc.schedule;

import com.solrador.android.patient.widget.ActionCallback;

final class RetryAction implements ActionCallback {

    private final AppointmentScheduler scheduler;
    private final ProceedCallback callback;

    private RetryAction(AppointmentScheduler scheduler, ProceedCallback callback) {
        this.scheduler = scheduler;
        this.callback = callback;
    }

    public static ActionCallback create(AppointmentScheduler scheduler, ProceedCallback callback) {
        return new RetryAction(scheduler, callback);
    }

    @Override
    public void onAction() {
        scheduler.proceedAfterLocation(callback);
    }
}
