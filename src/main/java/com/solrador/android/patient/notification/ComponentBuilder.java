/*
 * Collects module instances for a DaggerNotificationComponent and supplies defaults for any left
 * unset. Callers chain the setters and then call build. Build requires only AppContextModule and
 * creates default instances for the other six fields when they are null. It then hands itself to
 * the component, whose initialize reads these fields directly.
 */
package com.solrador.android.patient.notification;

import dagger.internal.Preconditions;
import com.solrador.android.patient.di.AppModule;
import com.solrador.android.patient.di.JsonModule;
import com.solrador.android.patient.base.di.MixpanelModule;
import com.solrador.android.patient.appointments.AppointmentModule;

/**
 * Collects modules for DaggerNotificationComponent; each setter passes its argument through
 * Preconditions.checkNotNull before storing it.
 */
public final class ComponentBuilder {
    /**
     * Package-private so DaggerNotificationComponent.initialize can read them. serviceModule and
     * loggingModule have no setters, so build is the only place they get set.
     */
    com.solrador.android.patient.bus.EventBusHolder NetworkModule;
    com.solrador.android.patient.base.di.AndroidModule AppContextModule;
    AppModule apiModule;
    MixpanelModule serviceModule;
    AppointmentModule loggingModule;
    com.solrador.android.patient.api.ApiClientCreator DataModule;
    JsonModule analyticsModule;

    /**
     * Package-private; callers obtain an instance through DaggerNotificationComponent.builder().
     */
    ComponentBuilder() {
    }

    public ComponentBuilder setApiModule(AppModule apiModule) {
        this.apiModule = Preconditions.checkNotNull(apiModule);
        return this;
    }

    public ComponentBuilder setAnalyticsModule(JsonModule analyticsModule) {
        this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
        return this;
    }

    public ComponentBuilder setAppContextModule(com.solrador.android.patient.base.di.AndroidModule contextModule) {
        this.AppContextModule = Preconditions.checkNotNull(contextModule);
        return this;
    }

    public ComponentBuilder setNetworkModule(com.solrador.android.patient.bus.EventBusHolder NetworkModule) {
        this.NetworkModule = Preconditions.checkNotNull(NetworkModule);
        return this;
    }

    public ComponentBuilder setDataModule(com.solrador.android.patient.api.ApiClientCreator DataModule) {
        this.DataModule = Preconditions.checkNotNull(DataModule);
        return this;
    }

    /**
     * Filling in defaults changes this builder itself. A second build call therefore reuses the
     * default instances created by the first.
     */
    public NotificationComponent build() {
        if (NetworkModule == null) {
            this.NetworkModule = new com.solrador.android.patient.bus.EventBusHolder();
        }
        // AppContextModule has no default. If setAppContextModule was never called, build throws
        // IllegalStateException naming the AndroidModule class, before any later default is
        // created.
        if (AppContextModule == null) {
            throw new IllegalStateException(com.solrador.android.patient.base.di.AndroidModule.class.getCanonicalName() + " must be set");
        }
        if (apiModule == null) {
            this.apiModule = new AppModule();
        }
        if (serviceModule == null) {
            this.serviceModule = new MixpanelModule();
        }
        if (DataModule == null) {
            this.DataModule = new com.solrador.android.patient.api.ApiClientCreator();
        }
        if (loggingModule == null) {
            this.loggingModule = new AppointmentModule();
        }
        if (analyticsModule == null) {
            this.analyticsModule = new JsonModule();
        }
        return new DaggerNotificationComponent(this);
    }
}
