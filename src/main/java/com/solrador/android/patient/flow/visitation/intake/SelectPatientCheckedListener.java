/*
 * Relays radio group selection changes to SelectPatientActivity.onPatientTypeChanged, passing both
 * the group and the id of the newly checked button unchanged. Built only through create, which
 * returns it typed as the plain OnCheckedChangeListener interface.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.widget.RadioGroup;

final class SelectPatientCheckedListener implements android.widget.RadioGroup.OnCheckedChangeListener
{
    private final SelectPatientActivity activity;

    private SelectPatientCheckedListener(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static android.widget.RadioGroup.OnCheckedChangeListener create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientCheckedListener(selectpatientactivity);
    }

    public void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        activity.onPatientTypeChanged(radiogroup, i);
    }
}
