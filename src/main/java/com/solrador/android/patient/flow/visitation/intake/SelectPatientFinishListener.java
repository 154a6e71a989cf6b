/*
 * ProceedCallback whose onFinished starts the policy holder load by calling
 * SelectPatientActivity.loadPolicyHolder, so whatever invokes the callback on completion triggers
 * that load. Only create builds it.
 */
package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.misc.schedule.ProceedCallback;

final class SelectPatientFinishListener implements ProceedCallback
{
    private final SelectPatientActivity activity;

    private SelectPatientFinishListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static ProceedCallback create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientFinishListener(selectpatientactivity);
    }

    public void onFinished()
    {
        activity.loadPolicyHolder();
    }
}
