/*
 * Callback passed to checkServiceability in showEligibilityError; when onFinished is called, it
 * moves the flow on to showDialog, which starts analytics tracking and later finishes the
 * activity.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import com.solrador.android.patient.misc.schedule.ProceedCallback;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;

final class RetryCallback implements ProceedCallback {

    private final EmployerShortcutActivity activity;

    private RetryCallback(EmployerShortcutActivity activity) {
        this.activity = activity;
    }

    public static ProceedCallback create(EmployerShortcutActivity activity) {
        return new RetryCallback(activity);
    }

    @Override
    public void onFinished() {
        activity.showDialog();
    }
}
