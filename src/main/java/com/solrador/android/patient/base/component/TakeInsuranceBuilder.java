package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.profile.insurance.InsuranceComponent;
import com.solrador.android.patient.flow.profile.insurance.InsurancePresenterModule;
import dagger.internal.Preconditions;

/**
 * A new builder is made for each insuranceComponentBuilder() call. The presenter module has no
 * default: build() throws IllegalStateException if presenterModule was never called, and the
 * setter throws on null.
 */
final class TakeInsuranceBuilder implements InsuranceComponent.Builder {
  final DaggerPatientComponent component;
  InsurancePresenterModule presenterModule;

  TakeInsuranceBuilder(DaggerPatientComponent component) {
    this.component = component;
  }

  @Override
  public InsuranceComponent.Builder presenterModule(InsurancePresenterModule presenterModule) {
    return setPresenterModule(presenterModule);
  }

  public TakeInsuranceBuilder setPresenterModule(InsurancePresenterModule presenterModule) {
    this.presenterModule = Preconditions.checkNotNull(presenterModule);
    return this;
  }

  @Override
  public InsuranceComponent build() {
    if (presenterModule == null) {
      throw new IllegalStateException(InsurancePresenterModule.class.getCanonicalName()
          + " must be set");
    }
    return new TakeInsuranceSubcomponent(component, this);
  }
}
