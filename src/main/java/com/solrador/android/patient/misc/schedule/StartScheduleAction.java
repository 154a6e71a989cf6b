/*
 * Schedule button action for the wait-time suggestion dialog; when pressed, the scheduler stores
 * the schedule flow for the current login state and opens the appointment calendar.
 */
package com.solrador.android.patient.misc.schedule;

import com.solrador.android.patient.widget.ActionCallback;

final class StartScheduleAction implements ActionCallback {

    private final AppointmentScheduler scheduler;

    private StartScheduleAction(AppointmentScheduler scheduler) {
        this.scheduler = scheduler;
    }

    public static ActionCallback create(AppointmentScheduler scheduler) {
        return new StartScheduleAction(scheduler);
    }

    @Override
    public void onAction() {
        scheduler.startScheduleFlow();
    }
}
