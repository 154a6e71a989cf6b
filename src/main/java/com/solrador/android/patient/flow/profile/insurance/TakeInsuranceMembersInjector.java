/*
 * Fills the take-insurance activity's presenter field with whatever the provider returns. The
 * component calls it from injectInto during onCreate, before the view is added to the layout. A
 * null activity is refused with a NullPointerException instead of being skipped.
 */
package com.solrador.android.patient.flow.profile.insurance;

import com.solrador.android.patient.flow.profile.insurance.screen.InsuranceSearchView;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class TakeInsuranceMembersInjector implements MembersInjector<TakeInsuranceActivity> {
    private final Provider<InsuranceSearchView> provider;

    public TakeInsuranceMembersInjector(Provider<InsuranceSearchView> provider) {
        // The assert only runs when assertions are enabled, so a null provider otherwise fails at
        // injectMembers.
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<TakeInsuranceActivity> create(Provider<InsuranceSearchView> provider) {
        return new TakeInsuranceMembersInjector(provider);
    }

    @Override
    public void injectMembers(TakeInsuranceActivity instance) {
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot inject members into a null reference");
        } else {
            // With InsurancePresenterFactory as the provider, each injection builds a new search
            // view.
            instance.presenter = provider.get();
        }
    }
}
