/*
 * Casts each object delivered to this RxJava consumer to Throwable and passes it to
 * SelectPatientActivity.onLoadError, the load error handler rather than the policy error one used
 * by SelectPatientErrorConsumer.
 */
package com.solrador.android.patient.flow.visitation.intake;

import io.reactivex.functions.Consumer;

final class SelectPatientLoadErrorConsumer implements Consumer
{
    private final SelectPatientActivity activity;

    private SelectPatientLoadErrorConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static Consumer create(SelectPatientActivity selectpatientactivity)
    {
        return new SelectPatientLoadErrorConsumer(selectpatientactivity);
    }

    public void accept(Object obj)
    {
        activity.onLoadError((Throwable)obj);
    }
}
