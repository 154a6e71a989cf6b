package com.solrador.android.patient.flow.visitation.intake;

import java.util.List;

import io.reactivex.b.d;

final class PatientListConsumer implements d
{
    private final SelectPatientActivity activity;

    private PatientListConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static d create(SelectPatientActivity selectpatientactivity)
    {
        return new PatientListConsumer(selectpatientactivity);
    }

    /**
     * Raw List cast: only the List type is checked here, not the element types.
     */
    public void a(Object obj)
    {
        activity.onSegmentsLoaded((List)obj);
    }
}
