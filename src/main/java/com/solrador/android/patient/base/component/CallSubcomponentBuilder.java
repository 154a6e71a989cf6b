/*
 * Holds the CallModule for one CallSubcomponent, and getCallBuilder() returns a new builder on
 * each call. The module has no default, so build() throws IllegalStateException until withModule
 * or setCallModule receives a non-null module. The setter throws on null.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.visitation.call.di.CallActivityInjector;
import com.solrador.android.patient.flow.visitation.call.di.CallComponentBuilder;
import com.solrador.android.patient.flow.visitation.call.di.CallModule;
import dagger.internal.Preconditions;

final class CallSubcomponentBuilder implements CallComponentBuilder {
  final DaggerPatientComponent component;
  CallModule callModule;

  CallSubcomponentBuilder(DaggerPatientComponent component) {
    this.component = component;
  }

  @Override
  public CallComponentBuilder withModule(CallModule module) {
    return setCallModule(module);
  }

  public CallSubcomponentBuilder setCallModule(CallModule module) {
    this.callModule = Preconditions.checkNotNull(module);
    return this;
  }

  @Override
  public CallActivityInjector build() {
    if (callModule == null) {
      throw new IllegalStateException(CallModule.class.getCanonicalName() + " must be set");
    }
    return new CallSubcomponent(component, this);
  }
}
