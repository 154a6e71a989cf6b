/*
 * RxJava consumer that casts each emitted item to GetPolicyHolderResponse and hands it to
 * SelectPatientActivity.onPolicyLoaded. Instances come only from create, since the constructor is
 * private, and each keeps the activity it was built with.
 */
package com.solrador.android.patient.flow.visitation.intake;

import com.solrador.android.patient.model.response.GetPolicyHolderResponse;

import io.reactivex.functions.Consumer;

final class PolicyHolderConsumer implements Consumer
{
    private final SelectPatientActivity activity;

    private PolicyHolderConsumer(SelectPatientActivity selectpatientactivity)
    {
        super();
        activity = selectpatientactivity;
    }

    public static Consumer create(SelectPatientActivity selectpatientactivity)
    {
        return new PolicyHolderConsumer(selectpatientactivity);
    }

    public void accept(Object obj)
    {
        activity.onPolicyLoaded((GetPolicyHolderResponse)obj);
    }
}
