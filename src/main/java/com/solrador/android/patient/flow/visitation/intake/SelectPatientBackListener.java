package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.widget.ActionWidget;

/**
 * Each action opens the patient form through openPatientForm and does nothing else. Instances come
 * only from create.
 */
final class SelectPatientBackListener implements ActionWidget.ActionCallback
{
    private final SelectPatientActivity activity;

    private SelectPatientBackListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static ActionWidget.ActionCallback create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientBackListener(selectpatientactivity);
    }

    public void onAction()
    {
        activity.openPatientForm();
    }
}
