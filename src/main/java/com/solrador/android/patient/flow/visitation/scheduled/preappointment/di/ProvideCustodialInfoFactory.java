/*
 * Dagger factory that produces an UpcomingAppointmentView. On each get() it passes the current
 * PatientPreferences to the module's provideUpcomingView.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.di;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.card.UpcomingAppointmentView;

public final class ProvideCustodialInfoFactory implements dagger.internal.Factory<UpcomingAppointmentView> {
  private final PreAppointmentModule module;
  private final javax.inject.Provider<PatientPreferences> preferencesProvider;
  
  public ProvideCustodialInfoFactory(PreAppointmentModule module, javax.inject.Provider<PatientPreferences> preferencesProvider) {
    // These asserts run only with assertions enabled. Without them, a null module or provider
    // passes and breaks later inside get().
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }
  
  public static dagger.internal.Factory<UpcomingAppointmentView> create(PreAppointmentModule module, javax.inject.Provider<PatientPreferences> preferencesProvider) {  
    return new ProvideCustodialInfoFactory(module, preferencesProvider);
  }


  @Override
  public UpcomingAppointmentView get() {  
      // A new upcoming view is built on every call, with the same custodial-name choice as the
      // review view. A null result throws NullPointerException with the given message.
      return dagger.internal.Preconditions.checkNotNull(
          module.provideUpcomingView(preferencesProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
  }
}
