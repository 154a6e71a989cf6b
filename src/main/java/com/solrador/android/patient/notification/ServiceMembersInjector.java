package com.solrador.android.patient.notification;

import com.solrador.android.patient.appointments.AppointmentRepository;
import com.solrador.android.patient.bus.EventBus;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ServiceMembersInjector implements a.b_2 {
    private final b.a.a_2 callHandlerProvider;
    private final b.a.a_2 schedulerProvider;
    private final b.a.a_2 objectMapperProvider;

    /**
     * The asserts run only with assertions enabled; otherwise null providers are stored and fail
     * at injection.
     */
    public ServiceMembersInjector(b.a.a_2 callHandlerProvider, b.a.a_2 schedulerProvider, b.a.a_2 objectMapperProvider) {
        assert callHandlerProvider != null;
        this.callHandlerProvider = callHandlerProvider;
        assert schedulerProvider != null;
        this.schedulerProvider = schedulerProvider;
        assert objectMapperProvider != null;
        this.objectMapperProvider = objectMapperProvider;
    }

    public static a.b_2 create(b.a.a_2 callHandlerProvider, b.a.a_2 schedulerProvider, b.a.a_2 objectMapperProvider) {
        return new ServiceMembersInjector(callHandlerProvider, schedulerProvider, objectMapperProvider);
    }

    /**
     * Fields are package-private in GcmIntentService so they can be assigned here; a null service
     * throws NullPointerException.
     */
    public void injectMembers(GcmIntentService instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.callHandler = (EventBus) this.callHandlerProvider.b();
        instance.scheduler = (AppointmentRepository) this.schedulerProvider.b();
        instance.objectMapper = (ObjectMapper) this.objectMapperProvider.b();
    }

    /**
     * Entry used by DaggerNotificationComponent; any argument that is not a GcmIntentService
     * throws ClassCastException.
     */
    public void a(Object obj) {
        injectMembers((GcmIntentService) obj);
    }
}
