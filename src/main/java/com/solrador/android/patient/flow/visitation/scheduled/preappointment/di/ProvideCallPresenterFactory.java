/*
 * Dagger factory that produces a ReviewAppointmentView. On each get() it passes the current
 * PatientPreferences to the module's provideReviewView.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.di;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.ReviewAppointmentView;

public final class ProvideCallPresenterFactory implements dagger.internal.Factory<ReviewAppointmentView> {
  private final PreAppointmentModule module;
  private final javax.inject.Provider<PatientPreferences> preferencesProvider;
  
  public ProvideCallPresenterFactory(PreAppointmentModule module, javax.inject.Provider<PatientPreferences> preferencesProvider) {
    // With assertions disabled these checks do nothing, and a null module or provider only fails
    // when get() dereferences it.
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }
  
  public static dagger.internal.Factory<ReviewAppointmentView> create(PreAppointmentModule module, javax.inject.Provider<PatientPreferences> preferencesProvider) {  
    return new ProvideCallPresenterFactory(module, preferencesProvider);
  }


  @Override
  public ReviewAppointmentView get() {  
      // Each call builds a new review view, and the preferences decide the custodial name only
      // when the call has none. A null result throws NullPointerException with the given message.
      return dagger.internal.Preconditions.checkNotNull(
          module.provideReviewView(preferencesProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
  }
}
