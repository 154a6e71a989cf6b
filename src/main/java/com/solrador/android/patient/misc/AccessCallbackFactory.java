/*
 * Adapts the account callback to ActivityLauncher.runAppointmentFlow. create captures a scheduler,
 * an API, an activity and two flags, and onFinished later passes all five through unchanged.
 * Nothing runs when the callback is built.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.schedule.AppointmentScheduler;

final class AccessCallbackFactory implements AccountCallback {
    private final AppointmentScheduler scheduler;
    private final MemberApi api;
    private final BaseActivity activity;
    private final boolean flagOne;
    private final boolean flagTwo;

    private AccessCallbackFactory(final AppointmentScheduler scheduler, final MemberApi api, final BaseActivity activity, final boolean flagOne, final boolean flagTwo) {
        this.scheduler = scheduler;
        this.api = api;
        this.activity = activity;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    public static AccountCallback create(final AppointmentScheduler scheduler, final MemberApi api, final BaseActivity activity, final boolean flagOne, final boolean flagTwo) {
        return new AccessCallbackFactory(scheduler, api, activity, flagOne, flagTwo);
    }

    /**
     * Each call starts the appointment flow again with the same captured values, so a repeated
     * finish signal repeats the flow.
     */
    public void onFinished() {
        ActivityLauncher.runAppointmentFlow(scheduler, api, activity, flagOne, flagTwo);
    }
}
