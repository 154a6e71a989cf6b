/*
 * Sets the two repository fields of an existing HomeActivity from Dagger providers. The
 * constructor or create keeps the providers. Each injectMembers call then asks each provider for a
 * value, so whether the activity gets a shared or a fresh repository depends on the providers
 * passed in.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.appointments.AppointmentRepository;
import com.solrador.android.patient.appointments.api.EligibilityRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills HomeActivity's apiClient (appointments) and videoService (eligibility) fields.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
    private final Provider<AppointmentRepository> apiClientProvider;
    private final Provider<EligibilityRepository> videoServiceProvider;

    public HomeActivity_MembersInjector(Provider<AppointmentRepository> apiClientProvider, Provider<EligibilityRepository> videoServiceProvider) {
        this.apiClientProvider = apiClientProvider;
        this.videoServiceProvider = videoServiceProvider;
    }

    public static MembersInjector<HomeActivity> create(Provider<AppointmentRepository> apiClientProvider, Provider<EligibilityRepository> videoServiceProvider) {
        return new HomeActivity_MembersInjector(apiClientProvider, videoServiceProvider);
    }

    @Override
    public void injectMembers(HomeActivity instance) {
        // A null activity fails at once with this message, rather than with a bare
        // NullPointerException from the field writes below.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.apiClient = apiClientProvider.get();
        instance.videoService = videoServiceProvider.get();
    }
}
