/*
 * Collects the modules that a PatientComponent graph is built from and passes them to
 * DaggerPatientComponent. AndroidModule is the only input the caller must supply. build() fills
 * every other unset module with a new default instance. The new component reads these
 * package-private fields once, while it initializes.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.api.ApiClientCreator;
import com.solrador.android.patient.appointments.AppointmentModule;
import com.solrador.android.patient.base.di.AndroidModule;
import com.solrador.android.patient.base.di.MixpanelModule;
import com.solrador.android.patient.bus.EventBusHolder;
import com.solrador.android.patient.di.AppModule;
import com.solrador.android.patient.di.JsonModule;
import dagger.internal.Preconditions;

public final class Builder {
  /**
   * Required, because the context, vibrator and layout inflater providers are all made from it,
   * and build() throws IllegalStateException while it is null.
   */
  AndroidModule androidModule;
  AppModule appModule;
  MixpanelModule mixpanelModule;
  ApiClientCreator apiClientCreator;
  AppointmentModule appointmentModule;
  /**
   * This class has no setter for it, so unless another class in the package assigns the field,
   * build() supplies a new JsonModule.
   */
  JsonModule jsonModule;
  EventBusHolder eventBusHolder;

  Builder() {
  }

  /**
   * Each call makes a separate component with its own DoubleCheck singletons. Defaults written
   * here stay in the builder, so a second build() reuses those module objects.
   */
  public PatientComponent build() {
    if (androidModule == null) {
      throw new IllegalStateException(AndroidModule.class.getCanonicalName() + " must be set");
    }
    if (appModule == null) {
      this.appModule = new AppModule();
    }
    if (mixpanelModule == null) {
      this.mixpanelModule = new MixpanelModule();
    }
    if (apiClientCreator == null) {
      this.apiClientCreator = new ApiClientCreator();
    }
    if (appointmentModule == null) {
      this.appointmentModule = new AppointmentModule();
    }
    if (jsonModule == null) {
      this.jsonModule = new JsonModule();
    }
    if (eventBusHolder == null) {
      this.eventBusHolder = new EventBusHolder();
    }
    return new DaggerPatientComponent(this);
  }

  /**
   * Each setter throws NullPointerException on null through checkNotNull, replaces any earlier
   * value and returns this for chaining.
   */
  public Builder appModule(AppModule appModule) {
    this.appModule = Preconditions.checkNotNull(appModule);
    return this;
  }

  public Builder androidModule(AndroidModule androidModule) {
    this.androidModule = Preconditions.checkNotNull(androidModule);
    return this;
  }

  public Builder mixpanelModule(MixpanelModule mixpanelModule) {
    this.mixpanelModule = Preconditions.checkNotNull(mixpanelModule);
    return this;
  }

  public Builder eventBusHolder(EventBusHolder eventBusHolder) {
    this.eventBusHolder = Preconditions.checkNotNull(eventBusHolder);
    return this;
  }

  public Builder apiClientCreator(ApiClientCreator apiClientCreator) {
    this.apiClientCreator = Preconditions.checkNotNull(apiClientCreator);
    return this;
  }

  public Builder appointmentModule(AppointmentModule appointmentModule) {
    this.appointmentModule = Preconditions.checkNotNull(appointmentModule);
    return this;
  }
}
