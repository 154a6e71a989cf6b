/*
 * Dialog button action holding the Call from a missing-rating response; when pressed, the
 * scheduler opens that call's rating screen and finishes the activity.
 */
package com.solrador.android.patient.misc.schedule;

import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.widget.ActionCallback;

final class RatingDialogAction implements ActionCallback {

    private final AppointmentScheduler scheduler;
    private final Call call;

    private RatingDialogAction(AppointmentScheduler scheduler, Call call) {
        this.scheduler = scheduler;
        this.call = call;
    }

    public static ActionCallback create(AppointmentScheduler scheduler, Call call) {
        return new RatingDialogAction(scheduler, call);
    }

    @Override
    public void onAction() {
        // The Call captured at creation is used, not a newer one.
        scheduler.resumeCall(call);
    }
}
