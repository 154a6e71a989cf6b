/*
 * Builds the injector for PreAppointmentActivity from four providers made from the
 * PreAppointmentModule and six providers read from the parent component. This instance owns only
 * the module-made providers. The settings store, layout inflater, vibrator, appointment
 * repository, event bus and auth service belong to the parent, so the cached ones among them are
 * the objects other screens also receive.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity_MembersInjector;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.PreAppointmentComponent;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.ProvideAdapterFactory;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.ProvideCallPresenterFactory;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.ProvideCustodialInfoFactory;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.ProvideViewFactory;
import dagger.MembersInjector;
import javax.inject.Provider;

final class PreAppointmentSubcomponent implements PreAppointmentComponent {
  final DaggerPatientComponent component;
  private Provider callPresenterProvider;
  private Provider custodialInfoProvider;
  private Provider adapterProvider;
  private Provider viewProvider;
  private MembersInjector<PreAppointmentActivity> membersInjector;

  PreAppointmentSubcomponent(DaggerPatientComponent component, PreAppointmentBuilder builder) {
    this.component = component;

    assert builder != null;
    initialize(builder);
  }

  private void initialize(final PreAppointmentBuilder builder) {
    // The call presenter and the custodial info both read the parent's settings store, so they
    // share its single cached instance.
    this.callPresenterProvider = ProvideCallPresenterFactory.create(builder.preAppointmentModule, component.settingsStoreProvider);
    this.custodialInfoProvider = ProvideCustodialInfoFactory.create(builder.preAppointmentModule, component.settingsStoreProvider);
    // The adapter must be assigned before the view provider on the next line, which takes
    // adapterProvider. Swapping the two lines would hand the view factory a null provider.
    this.adapterProvider = ProvideAdapterFactory.create(builder.preAppointmentModule, component.layoutInflaterProvider);
    this.viewProvider = ProvideViewFactory.create(builder.preAppointmentModule, adapterProvider);
    this.membersInjector = PreAppointmentActivity_MembersInjector.create(component.vibratorProvider, component.appointmentRepositoryProvider, component.eventBusProvider, callPresenterProvider, custodialInfoProvider, viewProvider, component.authServiceProvider);
  }

  @Override
  public void inject(PreAppointmentActivity object) {
    membersInjector.injectMembers(object);
  }
}
