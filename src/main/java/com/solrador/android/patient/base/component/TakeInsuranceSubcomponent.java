/*
 * Wires the injector for TakeInsuranceActivity from the InsurancePresenterModule held by a
 * TakeInsuranceBuilder. It takes nothing from the parent graph: the presenter provider depends
 * only on that module.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.profile.insurance.InsuranceComponent;
import com.solrador.android.patient.flow.profile.insurance.InsurancePresenterFactory;
import com.solrador.android.patient.flow.profile.insurance.TakeInsuranceActivity;
import com.solrador.android.patient.flow.profile.insurance.TakeInsuranceMembersInjector;
import dagger.MembersInjector;
import javax.inject.Provider;

final class TakeInsuranceSubcomponent implements InsuranceComponent {
  final DaggerPatientComponent component;
  private Provider insurancePresenterProvider;
  private MembersInjector<TakeInsuranceActivity> membersInjector;

  TakeInsuranceSubcomponent(DaggerPatientComponent component, TakeInsuranceBuilder builder) {
    this.component = component;

    assert builder != null;
    initialize(builder);
  }

  private void initialize(final TakeInsuranceBuilder builder) {
    this.insurancePresenterProvider = InsurancePresenterFactory.create(builder.presenterModule);
    this.membersInjector = TakeInsuranceMembersInjector.create(insurancePresenterProvider);
  }

  /**
   * Named injectInto rather than inject because InsuranceComponent declares it that way. Each call
   * fills the activity from the presenter provider.
   */
  @Override
  public void injectInto(TakeInsuranceActivity object) {
    membersInjector.injectMembers(object);
  }
}
