/*
 * Handler callback that carries one checkServiceability call's options to the location poller's
 * messages. It holds the callback and flags given at creation and passes each message, with those
 * values unchanged, to the scheduler's handleServiceabilityMessage, which processes it and always
 * reports it handled.
 */
package com.solrador.android.patient.misc.schedule;

import android.os.Handler;
import android.os.Message;

final class ScheduleMessageCallback implements Handler.Callback {
    private final AppointmentScheduler scheduler;
    private final ProceedCallback callback;
    /**
     * These flags are fixed for the lifetime of one polling run, so a message is always handled
     * with the options of the check that started it.
     */
    private final boolean showErrors;
    private final boolean isRetry;
    private final boolean requireSchedule;

    private ScheduleMessageCallback(AppointmentScheduler scheduler, ProceedCallback callback, boolean showErrors, boolean isRetry, boolean requireSchedule) {
        this.scheduler = scheduler;
        this.callback = callback;
        this.showErrors = showErrors;
        this.isRetry = isRetry;
        this.requireSchedule = requireSchedule;
    }

    public static Handler.Callback create(AppointmentScheduler scheduler, ProceedCallback callback, boolean showErrors, boolean isRetry, boolean requireSchedule) {
        return new ScheduleMessageCallback(scheduler, callback, showErrors, isRetry, requireSchedule);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns the scheduler's result, which is always true.
        return scheduler.handleServiceabilityMessage(callback, showErrors, isRetry, requireSchedule, msg);
    }
}
