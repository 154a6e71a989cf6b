/*
 * Dialog button action that makes the scheduler refresh its date data and open the location
 * settings screen; used as Cancel in the required-schedule dialog.
 */
package com.solrador.android.patient.misc.schedule;

import com.solrador.android.patient.widget.ActionCallback;

final class OpenSettingsAction implements ActionCallback {

    private final AppointmentScheduler scheduler;

    private OpenSettingsAction(AppointmentScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static ActionCallback create(AppointmentScheduler scheduler) {
        return new OpenSettingsAction(scheduler);
    }

    @Override
    public void onAction() {
        scheduler.openLocationSettings();
    }
}
