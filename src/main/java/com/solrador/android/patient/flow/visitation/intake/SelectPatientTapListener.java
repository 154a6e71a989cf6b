/*
 * Click listener that forwards each click, together with the clicked View, to
 * SelectPatientActivity.onContinueClicked; it holds no state beyond the activity passed to create.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.view.View;

final class SelectPatientTapListener implements android.view.View.OnClickListener
{
    private final SelectPatientActivity activity;

    private SelectPatientTapListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static android.view.View.OnClickListener create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientTapListener(selectpatientactivity);
    }

    public void onClick(View view)
    {
        activity.onContinueClicked(view);
    }
}
