package com.solrador.android.patient.flow.visitation.call;

import a.b_2;
import b.a.a_2;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.visitation.call.repository.CallRepository;
import com.solrador.android.patient.flow.visitation.call.view.CallInfoView;
import com.solrador.android.patient.flow.visitation.call.view.ProviderCardView;

/**
 * Fills CallActivity's injected fields from the seven providers supplied at construction.
 */
public final class CallActivityMembersInjector implements b_2 {
  /**
   * Null checks on providers run only when Java assertions are enabled for this class; otherwise a
   * null provider is stored and fails later, during injection.
   */
  private static final boolean assertionsOff = !CallActivityMembersInjector.class.desiredAssertionStatus();
  private final a_2 mixpanelProvider;
  private final a_2 presenterProvider;
  private final a_2 callDataProvider;
  private final a_2 accountProvider;
  private final a_2 settingsProvider;
  private final a_2 errorHandlerProvider;
  private final a_2 tokenProvider;

  public CallActivityMembersInjector(a_2 mixpanelProvider, a_2 presenterProvider, a_2 callDataProvider, a_2 accountProvider, a_2 settingsProvider, a_2 errorHandlerProvider, a_2 tokenProvider) {
    this.mixpanelProvider = assertionCheck(mixpanelProvider);
    this.presenterProvider = assertionCheck(presenterProvider);
    this.callDataProvider = assertionCheck(callDataProvider);
    this.accountProvider = assertionCheck(accountProvider);
    this.settingsProvider = assertionCheck(settingsProvider);
    this.errorHandlerProvider = assertionCheck(errorHandlerProvider);
    this.tokenProvider = assertionCheck(tokenProvider);

  }

  public static b_2 create(a_2 mixpanelProvider, a_2 presenterProvider, a_2 callDataProvider, a_2 accountProvider, a_2 settingsProvider, a_2 errorHandlerProvider, a_2 tokenProvider) {
    return new CallActivityMembersInjector(mixpanelProvider, presenterProvider, callDataProvider, accountProvider, settingsProvider, errorHandlerProvider, tokenProvider);
  }

  /**
   * A null target is rejected with NullPointerException before any provider is queried.
   */
  public void a(CallActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // Each provider's b() result is cast to its field's type; a mismatch throws
      // ClassCastException partway, leaving the earlier fields already set.
      instance.mixpanel = (com.mixpanel.android.mpmetrics.g) mixpanelProvider.b();
      instance.providerCardView = (ProviderCardView) presenterProvider.b();
      instance.callRepository = (CallRepository) callDataProvider.b();
      instance.patientPreferences = (PatientPreferences) accountProvider.b();
      // Both card view fields come from presenterProvider, each through its own b() call.
      instance.otherProviderCardView = (ProviderCardView) presenterProvider.b();
      instance.sessionManager = (SessionManager) settingsProvider.b();
      instance.callInfoView = (CallInfoView) errorHandlerProvider.b();
      // The token provider is not queried here; it is wrapped through a.a.a_2.b and stored as
      // lazyToken.
      instance.lazyToken = a.a.a_2.b(tokenProvider);
    }
  }

  @Override
  public void a(Object instance) {
    a((CallActivity) instance);
  }

  /**
   * Returns the provider unchanged and throws AssertionError only when assertions are on and the
   * provider is null.
   */
  private static a_2 assertionCheck(a_2 provider){
    if (!assertionsOff && provider == null) {
      throw new AssertionError();
    }
    return provider;
  }
}
