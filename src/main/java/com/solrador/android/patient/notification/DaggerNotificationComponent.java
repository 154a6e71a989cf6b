/*
 * Wires the notification service's dependency graph from a ComponentBuilder's modules. initialize
 * creates one Provider per binding, and each is built after the providers it takes.
 * settingsProvider feeds the session, settings store, Mixpanel and API client providers, and these
 * in turn feed the appointment API and repository providers. The last three providers go to a
 * ServiceMembersInjector, which injectService applies to a GcmIntentService.
 */
package com.solrador.android.patient.notification;

import dagger.MembersInjector;
import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import com.solrador.android.patient.api.ApiClientFactory;
import com.solrador.android.patient.bus.EventBusProvider;
import com.solrador.android.patient.base.di.ContextProvider;
import com.solrador.android.patient.di.SessionManagerFactory;
import com.solrador.android.patient.di.SettingsStoreFactory;
import com.solrador.android.patient.di.JsonMapperFactory;
import com.solrador.android.patient.base.di.MixpanelProvider;
import com.solrador.android.patient.appointments.AppointmentRepositoryFactory;
import com.solrador.android.patient.appointments.AppointmentApiFactory;

public final class DaggerNotificationComponent implements NotificationComponent {
    private Provider networksProvider;
    private Provider settingsProvider;
    private Provider MixpanelClientProvider;
    private Provider netProvider;
    private Provider ServiceProvider;
    private Provider LoggingProvider;
    private Provider ApiClientProvider;
    private Provider appointmentRepositoryProvider;
    private Provider objectMapperProvider;
    private MembersInjector membersInjector;

    DaggerNotificationComponent(ComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Entry point for callers; the ComponentBuilder constructor is package-private.
     */
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    private void initialize(final ComponentBuilder builder) {
        // DoubleCheck.provider caches the first value it gets, so each wrapped binding yields one
        // instance for the life of this component.
        this.networksProvider = DoubleCheck.provider(EventBusProvider.create(builder.NetworkModule));
        this.settingsProvider = DoubleCheck.provider(ContextProvider.create(builder.AppContextModule));
        this.MixpanelClientProvider = DoubleCheck.provider(SessionManagerFactory.create(builder.apiModule, this.settingsProvider));
        this.netProvider = DoubleCheck.provider(SettingsStoreFactory.create(builder.apiModule, this.settingsProvider));
        this.ServiceProvider = DoubleCheck.provider(MixpanelProvider.create(builder.serviceModule, this.settingsProvider, this.netProvider));
        // Not wrapped in DoubleCheck, so this component does not cache what ApiClientFactory
        // returns. Caching here depends only on the two appointment providers that consume it.
        this.LoggingProvider = ApiClientFactory.create(builder.DataModule, this.settingsProvider, this.MixpanelClientProvider, this.netProvider, this.ServiceProvider);
        this.ApiClientProvider = DoubleCheck.provider(AppointmentApiFactory.create(builder.loggingModule, this.LoggingProvider));
        this.appointmentRepositoryProvider = DoubleCheck.provider(AppointmentRepositoryFactory.create(builder.loggingModule, this.ApiClientProvider, this.LoggingProvider));
        // Also uncached, so each injection asks JsonMapperFactory again.
        this.objectMapperProvider = JsonMapperFactory.create(builder.analyticsModule);
        // Argument order matches ServiceMembersInjector: networksProvider becomes callHandler,
        // appointmentRepositoryProvider becomes scheduler, and objectMapperProvider becomes
        // objectMapper.
        this.membersInjector = ServiceMembersInjector.create(this.networksProvider, this.appointmentRepositoryProvider, this.objectMapperProvider);
    }

    public void injectService(GcmIntentService service) {
        this.membersInjector.injectMembers(service);
    }
}
