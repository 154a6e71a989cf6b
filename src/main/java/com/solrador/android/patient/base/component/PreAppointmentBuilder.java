/*
 * Holds the PreAppointmentModule for one PreAppointmentSubcomponent, and
 * getPreAppointmentBuilder() returns a new builder on each call. The module is required, so
 * build() throws IllegalStateException if it was never set. Both module and
 * setPreAppointmentModule throw on null, since module forwards to the setter. Setting the module
 * twice keeps the last value.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.PreAppointmentComponent;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.PreAppointmentModule;
import dagger.internal.Preconditions;

final class PreAppointmentBuilder implements PreAppointmentComponent.Builder {
  final DaggerPatientComponent component;
  PreAppointmentModule preAppointmentModule;

  PreAppointmentBuilder(DaggerPatientComponent component) {
    this.component = component;
  }

  @Override
  public PreAppointmentComponent.Builder module(PreAppointmentModule preAppointmentModule) {
    return setPreAppointmentModule(preAppointmentModule);
  }

  public PreAppointmentBuilder setPreAppointmentModule(PreAppointmentModule preAppointmentModule) {
    this.preAppointmentModule = Preconditions.checkNotNull(preAppointmentModule);
    return this;
  }

  @Override
  public PreAppointmentComponent build() {
    if (preAppointmentModule == null) {
      throw new IllegalStateException(PreAppointmentModule.class.getCanonicalName() + " must be set");
    }
    return new PreAppointmentSubcomponent(component, this);
  }
}
