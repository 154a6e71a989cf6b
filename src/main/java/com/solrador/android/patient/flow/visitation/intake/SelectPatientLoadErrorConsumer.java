package com.solrador.android.patient.flow.visitation.intake;

import io.reactivex.b.d;

final class SelectPatientLoadErrorConsumer implements d
{
    private final SelectPatientActivity activity;

    private SelectPatientLoadErrorConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static d create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientLoadErrorConsumer(selectpatientactivity);
    }

    /**
     * A value that is not a Throwable fails the cast and throws before onLoadError is reached.
     */
    public void a(Object obj)
    {
        activity.onLoadError((Throwable)obj);
    }
}
