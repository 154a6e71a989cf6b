/*
 * Error consumer for an RxJava stream: each received object is cast to Throwable and reported to
 * SelectPatientActivity.onPolicyError, which decides how the failure is handled.
 */
package com.solrador.android.patient.flow.visitation.intake;

import io.reactivex.functions.Consumer;

final class SelectPatientErrorConsumer implements Consumer
{
    private final SelectPatientActivity activity;

    private SelectPatientErrorConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static Consumer create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientErrorConsumer(selectpatientactivity);
    }

    public void accept(Object obj)
    {
        activity.onPolicyError((Throwable)obj);
    }
}
