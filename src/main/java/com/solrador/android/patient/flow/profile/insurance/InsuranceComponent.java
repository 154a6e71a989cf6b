/*
 * Builds the object graph for the take-insurance screen from a presenter module and assigns that
 * screen's presenter.
 */
package com.solrador.android.patient.flow.profile.insurance;

public interface InsuranceComponent {

    void injectInto(TakeInsuranceActivity activity);

    /**
     * presenterModule must be given before build, since the module holds the activity, host and
     * segment the presenter needs.
     */
    interface Builder {
        Builder presenterModule(InsurancePresenterModule module);

        InsuranceComponent build();
    }

}
