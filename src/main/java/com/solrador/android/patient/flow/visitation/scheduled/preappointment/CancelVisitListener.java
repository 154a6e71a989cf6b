/*
 * Adapts the activity's cancelVisit to the ActionCallback interface, so a dialog action cancels
 * the visit as a chargeable cancellation; instances are made only through create.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.widget.ActionCallback;

final class CancelVisitListener implements ActionCallback {

    private final PreAppointmentActivity activity;

    private CancelVisitListener(PreAppointmentActivity activity) {
        this.activity = activity;
    }

    public static ActionCallback create(PreAppointmentActivity activity) {
        return new CancelVisitListener(activity);
    }

    @Override
    public void onAction() {
        activity.cancelVisit();
    }
}
