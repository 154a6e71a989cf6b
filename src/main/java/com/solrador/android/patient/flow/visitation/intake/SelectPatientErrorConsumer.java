package com.solrador.android.patient.flow.visitation.intake;

import io.reactivex.b.d;

final class SelectPatientErrorConsumer implements d
{
    private final SelectPatientActivity activity;

    private SelectPatientErrorConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static d create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientErrorConsumer(selectpatientactivity);
    }

    /**
     * A value that is not a Throwable fails the cast and throws before onPolicyError runs.
     */
    public void a(Object obj)
    {
        activity.onPolicyError((Throwable)obj);
    }
}
