/*
 * Fills the three injected fields of GcmIntentService from providers that
 * DaggerNotificationComponent supplies: the event bus, the appointment repository and the
 * ObjectMapper. Each injectMembers call asks every provider for a value. Providers wrapped in
 * DoubleCheck return their cached instance; the others return whatever their factory yields.
 */
package com.solrador.android.patient.notification;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.solrador.android.patient.appointments.AppointmentRepository;
import com.solrador.android.patient.bus.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ServiceMembersInjector implements MembersInjector {
    private final Provider callHandlerProvider;
    private final Provider schedulerProvider;
    private final Provider objectMapperProvider;

    /**
     * These null checks run only when Java assertions are enabled.
     */
    public ServiceMembersInjector(Provider callHandlerProvider, Provider schedulerProvider, Provider objectMapperProvider) {
        assert callHandlerProvider != null;
        this.callHandlerProvider = callHandlerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert objectMapperProvider != null;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static MembersInjector create(Provider callHandlerProvider, Provider schedulerProvider, Provider objectMapperProvider) {
        return new ServiceMembersInjector(callHandlerProvider, schedulerProvider, objectMapperProvider);
    }

    /**
     * A null instance fails immediately. Fields are assigned through casts, so a provider that
     * yields the wrong type throws ClassCastException.
     */
    public void injectMembers(GcmIntentService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.callHandler = (EventBus) this.callHandlerProvider.get();
        instance.scheduler = (AppointmentRepository) this.schedulerProvider.get();
        instance.objectMapper = (ObjectMapper) this.objectMapperProvider.get();
    }

    /**
     * Implements the raw MembersInjector interface; any argument that is not a GcmIntentService
     * fails the cast.
     */
    public void injectMembers(Object obj) {
        injectMembers((GcmIntentService) obj);
    }
}
