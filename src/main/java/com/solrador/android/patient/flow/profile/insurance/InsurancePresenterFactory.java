/*
 * Supplies the insurance search view by asking the presenter module to build one on each get call.
 * A null result is refused with a NullPointerException carrying the given message, so the
 * receiving field never holds null.
 */
package com.solrador.android.patient.flow.profile.insurance;

import com.solrador.android.patient.flow.profile.insurance.screen.InsuranceSearchView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InsurancePresenterFactory implements Factory<InsuranceSearchView> {
    private final InsurancePresenterModule module;

    public InsurancePresenterFactory(InsurancePresenterModule module) {
        // The assert only runs when the JVM enables assertions, so a null module otherwise fails
        // at the first get call.
        assert module != null;
        this.module = module;
    }

    public static Factory<InsuranceSearchView> create(InsurancePresenterModule module) {
        return new InsurancePresenterFactory(module);
    }

    @Override
    public InsuranceSearchView get() {
        // Each call builds a new view through the module, with no caching here.
        return Preconditions.checkNotNull(module.createPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
