/*
 * Builds the app-wide object graph once, in the constructor, from the modules collected by
 * Builder. It then serves member injection for nine activity types and hands out builders for four
 * child graphs. Most shared services are wrapped in DoubleCheck, so each component keeps and
 * reuses one instance of them. Fields without the private modifier are read directly by the child
 * graphs in this package, so they share those instances. Providers are created in dependency
 * order, and each factory keeps the Provider reference it was given at that moment.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.api.ApiClientFactory;
import com.solrador.android.patient.appointments.AppointmentApiFactory;
import com.solrador.android.patient.appointments.AppointmentRepositoryFactory;
import com.solrador.android.patient.base.BlankActivity;
import com.solrador.android.patient.base.BlankActivity_MembersInjector;
import com.solrador.android.patient.base.DeeplinkActivity;
import com.solrador.android.patient.base.DeeplinkActivity_MembersInjector;
import com.solrador.android.patient.base.DevOptionsActivity;
import com.solrador.android.patient.base.DevOptionsActivity_MembersInjector;
import com.solrador.android.patient.base.HomeActivity;
import com.solrador.android.patient.base.HomeActivity_MembersInjector;
import com.solrador.android.patient.base.di.ContextProvider;
import com.solrador.android.patient.base.di.LayoutInflaterProvider;
import com.solrador.android.patient.base.di.MixpanelProvider;
import com.solrador.android.patient.base.di.VibratorProvider;
import com.solrador.android.patient.bus.EventBusProvider;
import com.solrador.android.patient.di.AccountRepositoryFactory;
import com.solrador.android.patient.di.AuthServiceFactory;
import com.solrador.android.patient.di.JsonMapperFactory;
import com.solrador.android.patient.di.PrefsFactory;
import com.solrador.android.patient.di.SessionManagerFactory;
import com.solrador.android.patient.di.SettingsStoreFactory;
import com.solrador.android.patient.flow.profile.employer.CurrentEmployerActivity;
import com.solrador.android.patient.flow.profile.employer.EmployerActivityInjector;
import com.solrador.android.patient.flow.profile.employer.EmployerShortcutSubcomponentBuilder;
import com.solrador.android.patient.flow.profile.insurance.InsuranceComponent;
import com.solrador.android.patient.flow.shared.BasicInfoActivity;
import com.solrador.android.patient.flow.shared.BasicInfoActivityMembersInjector;
import com.solrador.android.patient.flow.visitation.WaitingActivity;
import com.solrador.android.patient.flow.visitation.WaitingActivityInjector;
import com.solrador.android.patient.flow.visitation.call.IncallActivity;
import com.solrador.android.patient.flow.visitation.call.IncallActivityMembersInjector;
import com.solrador.android.patient.flow.visitation.call.di.CallComponentBuilder;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientActivity;
import com.solrador.android.patient.flow.visitation.intake.SelectPatientMembersInjector;
import com.solrador.android.patient.flow.visitation.scheduled.preappointment.di.PreAppointmentComponent;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class DaggerPatientComponent implements PatientComponent {
  private Provider contextProvider;
  Provider eventBusProvider;
  Provider vibratorProvider;
  Provider layoutInflaterProvider;
  Provider sessionManagerProvider;
  Provider settingsStoreProvider;
  Provider mixpanelProvider;
  Provider apiClientProvider;
  private Provider appointmentApiProvider;
  Provider appointmentRepositoryProvider;
  private Provider prefsProvider;
  private Provider jsonMapperProvider;
  private Provider accountRepositoryProvider;
  Provider authServiceProvider;
  private Provider<PreAppointmentComponent.Builder> preAppointmentBuilderProvider;
  private Provider<EmployerShortcutSubcomponentBuilder> employerShortcutBuilderProvider;
  private Provider<InsuranceComponent.Builder> takeInsuranceBuilderProvider;
  private Provider<CallComponentBuilder> callBuilderProvider;
  private MembersInjector<HomeActivity> homeActivityInjector;
  private MembersInjector<CurrentEmployerActivity> currentEmployerInjector;
  private MembersInjector<BasicInfoActivity> basicInfoInjector;
  private MembersInjector<WaitingActivity> waitingInjector;
  private MembersInjector<IncallActivity> incallInjector;
  private MembersInjector<SelectPatientActivity> selectPatientInjector;
  private MembersInjector<DeeplinkActivity> deeplinkInjector;
  private MembersInjector<DevOptionsActivity> devOptionsInjector;
  private MembersInjector<BlankActivity> blankActivityInjector;

  /**
   * Each call returns a new Builder, and each Builder.build() creates an independent component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builder.build() fills defaults and rejects a missing AndroidModule before calling this, so
   * every module field of the builder is non-null here.
   */
  DaggerPatientComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  private void initialize(final Builder builder) {
    // The context comes first because the session manager, settings store, Mixpanel, API client
    // and prefs all take contextProvider. A line moved above this one would be handed a null
    // provider.
    this.contextProvider = DoubleCheck.provider(ContextProvider.create(builder.androidModule));
    this.sessionManagerProvider =
        DoubleCheck.provider(SessionManagerFactory.create(builder.appModule, contextProvider));
    this.settingsStoreProvider =
        DoubleCheck.provider(SettingsStoreFactory.create(builder.appModule, contextProvider));
    // Mixpanel takes the settings store, so the settings store must be assigned first.
    this.mixpanelProvider =
        DoubleCheck.provider(
            MixpanelProvider.create(builder.mixpanelModule, contextProvider, settingsStoreProvider));
    // Not wrapped in DoubleCheck, so this component does not cache the API client. Whether
    // repeated get() calls reuse a client depends on ApiClientFactory and ApiClientCreator.
    this.apiClientProvider =
        ApiClientFactory.create(
            builder.apiClientCreator,
            contextProvider,
            sessionManagerProvider,
            settingsStoreProvider,
            mixpanelProvider);
    this.appointmentApiProvider =
        DoubleCheck.provider(AppointmentApiFactory.create(builder.appointmentModule, apiClientProvider));
    // Takes both the appointment API and the raw API client provider. HomeActivity and
    // PreAppointmentSubcomponent receive this same cached repository.
    this.appointmentRepositoryProvider =
        DoubleCheck.provider(
            AppointmentRepositoryFactory.create(
                builder.appointmentModule, appointmentApiProvider, apiClientProvider));
    this.prefsProvider = DoubleCheck.provider(PrefsFactory.create(builder.appModule, contextProvider));
    // The JSON mapper is also uncached here, and within this method it is used only to build the
    // account repository.
    this.jsonMapperProvider = JsonMapperFactory.create(builder.jsonModule);
    // Joins five earlier providers, so it must follow all of them. It is then handed to the five
    // activity injectors below.
    this.accountRepositoryProvider =
        DoubleCheck.provider(
            AccountRepositoryFactory.create(
                builder.appModule,
                settingsStoreProvider,
                prefsProvider,
                apiClientProvider,
                jsonMapperProvider,
                sessionManagerProvider));
    this.homeActivityInjector =
        HomeActivity_MembersInjector.create(appointmentRepositoryProvider, accountRepositoryProvider);
    this.selectPatientInjector = SelectPatientMembersInjector.create(accountRepositoryProvider);
    this.basicInfoInjector = BasicInfoActivityMembersInjector.create(accountRepositoryProvider);
    this.currentEmployerInjector = EmployerActivityInjector.create(accountRepositoryProvider);
    this.deeplinkInjector = DeeplinkActivity_MembersInjector.create(accountRepositoryProvider);
    // Must be assigned before the incall and waiting injectors, which capture it, and before any
    // PreAppointmentSubcomponent reads it.
    this.authServiceProvider =
        DoubleCheck.provider(AuthServiceFactory.create(builder.appModule, apiClientProvider));
    this.incallInjector = IncallActivityMembersInjector.create(authServiceProvider);
    this.devOptionsInjector = DevOptionsActivity_MembersInjector.create(prefsProvider);
    this.blankActivityInjector = BlankActivity_MembersInjector.create(prefsProvider);
    this.waitingInjector = WaitingActivityInjector.create(authServiceProvider);
    // Each of the four builder factories makes a new builder on every get() and passes this
    // component in, so the child graph can reach the shared providers. No builder is reused
    // between callers.
    this.preAppointmentBuilderProvider =
        new Factory<PreAppointmentComponent.Builder>() {
          @Override
          public PreAppointmentComponent.Builder get() {
            return new PreAppointmentBuilder(DaggerPatientComponent.this);
          }
        };
    this.employerShortcutBuilderProvider =
        new Factory<EmployerShortcutSubcomponentBuilder>() {
          @Override
          public EmployerShortcutSubcomponentBuilder get() {
            return new EmployerShortcutBuilder(DaggerPatientComponent.this);
          }
        };
    this.takeInsuranceBuilderProvider =
        new Factory<InsuranceComponent.Builder>() {
          @Override
          public InsuranceComponent.Builder get() {
            return new TakeInsuranceBuilder(DaggerPatientComponent.this);
          }
        };
    this.callBuilderProvider =
        new Factory<CallComponentBuilder>() {
          @Override
          public CallComponentBuilder get() {
            return new CallSubcomponentBuilder(DaggerPatientComponent.this);
          }
        };
    // Nothing in this method uses these three. PreAppointmentSubcomponent reads them when it is
    // built, after initialize has finished. The vibrator and layout inflater are not cached, while
    // the event bus is kept once per component through DoubleCheck.
    this.vibratorProvider = VibratorProvider.create(builder.androidModule);
    this.eventBusProvider = DoubleCheck.provider(EventBusProvider.create(builder.eventBusHolder));
    this.layoutInflaterProvider = LayoutInflaterProvider.create(builder.androidModule);
  }

  @Override
  public PreAppointmentComponent.Builder getPreAppointmentBuilder() {
    return preAppointmentBuilderProvider.get();
  }

  /**
   * Each inject overload passes the activity to its MembersInjector, which fills the activity's
   * injected members from the providers wired in initialize. Calling it again injects again, still
   * reusing the DoubleCheck singletons.
   */
  @Override
  public void inject(BlankActivity object) {
    blankActivityInjector.injectMembers(object);
  }

  @Override
  public void inject(DeeplinkActivity object) {
    deeplinkInjector.injectMembers(object);
  }

  @Override
  public void inject(DevOptionsActivity object) {
    devOptionsInjector.injectMembers(object);
  }

  @Override
  public void inject(HomeActivity object) {
    homeActivityInjector.injectMembers(object);
  }

  @Override
  public void inject(CurrentEmployerActivity object) {
    currentEmployerInjector.injectMembers(object);
  }

  @Override
  public void inject(BasicInfoActivity object) {
    basicInfoInjector.injectMembers(object);
  }

  @Override
  public void inject(WaitingActivity object) {
    waitingInjector.injectMembers(object);
  }

  @Override
  public void inject(IncallActivity object) {
    incallInjector.injectMembers(object);
  }

  @Override
  public void inject(SelectPatientActivity object) {
    selectPatientInjector.injectMembers(object);
  }

  @Override
  public EmployerShortcutSubcomponentBuilder getEmployerShortcutBuilder() {
    return employerShortcutBuilderProvider.get();
  }

  @Override
  public InsuranceComponent.Builder insuranceComponentBuilder() {
    return takeInsuranceBuilderProvider.get();
  }

  @Override
  public CallComponentBuilder getCallBuilder() {
    return callBuilderProvider.get();
  }
}
