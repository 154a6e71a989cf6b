package com.solrador.android.patient.flow.profile.employer;

import com.solrador.android.patient.appointments.EligibilityRepository;

/**
 * Fills CurrentEmployerActivity.employerRepository with the value from provider, cast to
 * EligibilityRepository.
 */
public final class EmployerActivityInjector implements a.b_2 {
    private final b.a.a_2 provider;

    public EmployerActivityInjector(b.a.a_2 provider){
        // This check only applies when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public static a.b_2 create(b.a.a_2 provider) {
        return new EmployerActivityInjector(provider);
    }

    public void injectActivity(CurrentEmployerActivity activity) {
        // A null activity fails here with a message, not on the field write.
        if (activity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        activity.employerRepository = (EligibilityRepository) provider.b();
    }

    @Override
    public void a(Object o) { injectActivity((CurrentEmployerActivity)o); }
}
