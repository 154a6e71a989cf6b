/*
 * Member injector that fills CurrentEmployerActivity.employerRepository with whatever the given
 * provider returns, asking the provider again on each injection. injectMembers casts its argument,
 * so passing any other type throws ClassCastException, and a null activity throws
 * NullPointerException before the provider is asked.
 */
package com.solrador.android.patient.flow.profile.employer;

import com.solrador.android.patient.appointments.api.EligibilityRepository;

public final class EmployerActivityInjector implements dagger.MembersInjector {
    private final javax.inject.Provider provider;

    public EmployerActivityInjector(javax.inject.Provider provider){
        assert provider != null;
        this.provider = provider;
    }

    public static dagger.MembersInjector create(javax.inject.Provider provider) {
        return new EmployerActivityInjector(provider);
    }

    public void injectActivity(CurrentEmployerActivity activity) {
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        activity.employerRepository = (EligibilityRepository) provider.get();
    }

    @Override
    public void injectMembers(Object o) { injectActivity((CurrentEmployerActivity)o); }
}
