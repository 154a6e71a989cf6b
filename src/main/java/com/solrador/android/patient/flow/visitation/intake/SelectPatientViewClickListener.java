/*
 * Forwards every click on the view it is attached to SelectPatientActivity.onCancelClicked,
 * passing the clicked View. Instances are made only through create and keep a final reference to
 * that activity.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.view.View;

final class SelectPatientViewClickListener implements android.view.View.OnClickListener
{
    private final SelectPatientActivity activity;

    private SelectPatientViewClickListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static android.view.View.OnClickListener create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientViewClickListener(selectpatientactivity);
    }

    public void onClick(View view)
    {
        activity.onCancelClicked(view);
    }
}
