/*
 * RxJava success consumer for the employer-list fetch. It casts the emitted value to a raw List
 * and passes it to showEmployers, which picks the next screen from the list's size.
 */
package com.solrador.android.patient.flow.profile.employer;

import java.util.List;

final class EmployerListConsumer implements io.reactivex.functions.Consumer {
    private final CurrentEmployerActivity activity;

    private EmployerListConsumer(CurrentEmployerActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Consumer create(CurrentEmployerActivity activity) {
        return new EmployerListConsumer(activity);
    }

    @Override
    public void accept(Object t) {
        activity.showEmployers((List)t);
    }
}
