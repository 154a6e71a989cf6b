/*
 * Supplies a BasicInfoActivity with its EligibilityRepository through Dagger's MembersInjector
 * contract: create wraps a Provider, and each injectMembers call asks that provider for a
 * repository and writes it into the activity's insuranceRepository field.
 */
package com.solrador.android.patient.flow.shared;

import com.solrador.android.patient.appointments.api.EligibilityRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

// Injects the repository dependency into BasicInfoActivity.
public final class BasicInfoActivityMembersInjector implements MembersInjector<BasicInfoActivity> {
  private final Provider<EligibilityRepository> provider;

  public BasicInfoActivityMembersInjector(Provider<EligibilityRepository> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<BasicInfoActivity> create(
      Provider<EligibilityRepository> provider) {
    return new BasicInfoActivityMembersInjector(provider);
  }

  @Override
  public void injectMembers(BasicInfoActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether activities share one repository instance depends
    // entirely on how the provider is scoped.
    instance.insuranceRepository = provider.get();
  }
}
