package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Each action calls proceedToVisit on the activity passed to create. The private constructor
 * leaves create as the only way in.
 */
final class SelectPatientSubmitListener implements ActionCallback
{
    private final SelectPatientActivity activity;

    private SelectPatientSubmitListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static ActionCallback create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientSubmitListener(selectpatientactivity);
    }

    public void onAction()
    {
        activity.proceedToVisit();
    }
}
