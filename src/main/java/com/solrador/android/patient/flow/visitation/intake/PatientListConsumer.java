/*
 * Receives each item emitted to this RxJava consumer, casts it to a List and passes it to
 * SelectPatientActivity.onSegmentsLoaded; an item that is not a List fails the cast with
 * ClassCastException.
 */
package com.solrador.android.patient.flow.visitation.intake;

import java.util.List;

import io.reactivex.functions.Consumer;

final class PatientListConsumer implements Consumer
{
    private final SelectPatientActivity activity;

    private PatientListConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static Consumer create(SelectPatientActivity selectpatientactivity)
    {
        return new PatientListConsumer(selectpatientactivity);
    }

    public void accept(Object obj)
    {
        activity.onSegmentsLoaded((List)obj);
    }
}
