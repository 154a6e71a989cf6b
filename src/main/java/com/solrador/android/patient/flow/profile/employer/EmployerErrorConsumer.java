/*
 * RxJava error consumer for the employer-list fetch. It casts the emitted value to Throwable and
 * hands it to showError, which opens the add-employer screen.
 */
package com.solrador.android.patient.flow.profile.employer;

final class EmployerErrorConsumer implements io.reactivex.functions.Consumer {
    private final CurrentEmployerActivity activity;

    private EmployerErrorConsumer(CurrentEmployerActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Consumer create(CurrentEmployerActivity activity) {
        return new EmployerErrorConsumer(activity);
    }

    @Override
    public void accept(Object t) {
        activity.showError((Throwable)t);
    }
}
