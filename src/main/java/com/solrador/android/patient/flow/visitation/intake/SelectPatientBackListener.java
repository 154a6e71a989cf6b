package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Each action opens the patient form through openPatientFormAction and does nothing else. Instances come
 * only from create.
 */
final class SelectPatientBackListener implements ActionCallback
{
    private final SelectPatientActivity activity;

    private SelectPatientBackListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static ActionCallback create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientBackListener(selectpatientactivity);
    }

    public void onAction()
    {
        activity.openPatientFormAction();
    }
}
