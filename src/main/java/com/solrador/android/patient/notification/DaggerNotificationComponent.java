package com.solrador.android.patient.notification;

import com.solrador.android.patient.api.ApiClientFactory;
import com.solrador.android.patient.bus.EventBusProvider;
import com.solrador.android.patient.base.ContextProvider;
import com.solrador.android.patient.di.SessionManagerFactory;
import com.solrador.android.patient.di.SettingsStoreFactory;
import com.solrador.android.patient.di.JsonMapperFactory;
import com.solrador.android.patient.base.MixpanelProvider;
import com.solrador.android.patient.appointments.AppointmentRepositoryFactory;
import com.solrador.android.patient.appointments.AppointmentApiFactory;

/**
 * Wires the providers that fill the three injected fields of GcmIntentService.
 */
public final class DaggerNotificationComponent implements NotificationComponent {
    private b.a.a_2 networksProvider;
    private b.a.a_2 settingsProvider;
    private b.a.a_2 MixpanelClientProvider;
    private b.a.a_2 netProvider;
    private b.a.a_2 ServiceProvider;
    private b.a.a_2 LoggingProvider;
    private b.a.a_2 ApiClientProvider;
    private b.a.a_2 appointmentRepositoryProvider;
    private b.a.a_2 objectMapperProvider;
    private a.b_2 membersInjector;

    DaggerNotificationComponent(ComponentBuilder builder) {
        // Checked only when assertions are enabled; a null builder otherwise fails inside
        // initialize.
        assert builder != null;
        initialize(builder);
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    /**
     * Order matters: each factory gets providers assigned above it, and moving a line up passes a
     * field that is still null.
     */
    private void initialize(final ComponentBuilder builder) {
        this.networksProvider = a.a.a_2.a(EventBusProvider.create(builder.NetworkModule));
        this.settingsProvider = a.a.a_2.a(ContextProvider.create(builder.AppContextModule));
        this.MixpanelClientProvider = a.a.a_2.a(SessionManagerFactory.create(builder.apiModule, this.settingsProvider));
        this.netProvider = a.a.a_2.a(SettingsStoreFactory.create(builder.apiModule, this.settingsProvider));
        this.ServiceProvider = a.a.a_2.a(MixpanelProvider.create(builder.serviceModule, this.settingsProvider, this.netProvider));
        this.LoggingProvider = ApiClientFactory.create(builder.DataModule, this.settingsProvider, this.MixpanelClientProvider, this.netProvider, this.ServiceProvider);
        this.ApiClientProvider = a.a.a_2.a(AppointmentApiFactory.create(builder.loggingModule, this.LoggingProvider));
        this.appointmentRepositoryProvider = a.a.a_2.a(AppointmentRepositoryFactory.create(builder.loggingModule, this.ApiClientProvider, this.LoggingProvider));
        // Takes only analyticsModule, so it depends on no other provider here.
        this.objectMapperProvider = JsonMapperFactory.create(builder.analyticsModule);
        this.membersInjector = ServiceMembersInjector.create(this.networksProvider, this.appointmentRepositoryProvider, this.objectMapperProvider);
    }

    /**
     * Each call fills the service's fields anew from the providers.
     */
    public void injectService(GcmIntentService service) {
        this.membersInjector.a(service);
    }
}
