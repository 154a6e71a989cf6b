/*
 * Fills the apiService field of a DeeplinkActivity with an EligibilityRepository taken from the
 * provider each time injectMembers runs.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.appointments.api.EligibilityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeeplinkActivity_MembersInjector implements MembersInjector<DeeplinkActivity> {
    private static final boolean assertionsOff;

    static {
        // True when assertions are disabled for this class, so the constructor's null check on the
        // provider only runs with assertions on.
        assertionsOff = !DeeplinkActivity_MembersInjector.class.desiredAssertionStatus();
    }

    private final Provider<EligibilityRepository> provider;

    public DeeplinkActivity_MembersInjector(Provider<EligibilityRepository> provider) {
        if (!assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.provider = provider;
        }
    }

    public static MembersInjector<DeeplinkActivity> create(Provider<EligibilityRepository> provider) {
        return new DeeplinkActivity_MembersInjector(provider);
    }

    @Override
    public void injectMembers(DeeplinkActivity deeplinkActivity) {
        if (deeplinkActivity == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get() is called once per injection, so each injected activity receives whatever the
            // provider hands out at that moment.
            deeplinkActivity.apiService = this.provider.get();
        }
    }
}
