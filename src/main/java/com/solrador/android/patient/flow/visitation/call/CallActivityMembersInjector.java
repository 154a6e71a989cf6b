/*
 * Fills the injectable fields of a CallActivity from seven providers. The providers are checked
 * once when the injector is built and kept for its lifetime. Each injectMembers call then runs
 * get() on six of them in a fixed order and wraps the seventh lazily.
 */
package com.solrador.android.patient.flow.visitation.call;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.flow.visitation.call.repository.CallRepository;
import com.solrador.android.patient.flow.visitation.call.view.CallInfoView;
import com.solrador.android.patient.flow.visitation.call.view.ProviderCardView;

public final class CallActivityMembersInjector implements MembersInjector {
  /**
   * Read once at class load; when true, assertionCheck skips its null test.
   */
  private static final boolean assertionsOff = !CallActivityMembersInjector.class.desiredAssertionStatus();
  private final Provider mixpanelProvider;
  private final Provider presenterProvider;
  private final Provider callDataProvider;
  private final Provider accountProvider;
  private final Provider settingsProvider;
  private final Provider errorHandlerProvider;
  private final Provider tokenProvider;

  /**
   * With assertions disabled, a null provider is stored unchecked.
   */
  public CallActivityMembersInjector(Provider mixpanelProvider, Provider presenterProvider, Provider callDataProvider, Provider accountProvider, Provider settingsProvider, Provider errorHandlerProvider, Provider tokenProvider) {
    this.mixpanelProvider = assertionCheck(mixpanelProvider);
    this.presenterProvider = assertionCheck(presenterProvider);
    this.callDataProvider = assertionCheck(callDataProvider);
    this.accountProvider = assertionCheck(accountProvider);
    this.settingsProvider = assertionCheck(settingsProvider);
    this.errorHandlerProvider = assertionCheck(errorHandlerProvider);
    this.tokenProvider = assertionCheck(tokenProvider);

  }

  /**
   * Every parameter has the same raw Provider type, so arguments passed in the wrong order still
   * compile and can surface only as a ClassCastException during injection.
   */
  public static MembersInjector create(Provider mixpanelProvider, Provider presenterProvider, Provider callDataProvider, Provider accountProvider, Provider settingsProvider, Provider errorHandlerProvider, Provider tokenProvider) {
    return new CallActivityMembersInjector(mixpanelProvider, presenterProvider, callDataProvider, accountProvider, settingsProvider, errorHandlerProvider, tokenProvider);
  }

  public void injectMembers(CallActivity instance) {
    // Null is rejected before any field is written, so this failure leaves nothing half-injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // Each provider's get() result is cast to its field's type; a mismatch throws
      // ClassCastException partway, leaving the earlier fields already set.
      instance.mixpanel = (com.mixpanel.android.mpmetrics.MixpanelAPI) mixpanelProvider.get();
      instance.providerCardView = (ProviderCardView) presenterProvider.get();
      instance.repository = (CallRepository) callDataProvider.get();
      instance.preferences = (PatientPreferences) accountProvider.get();
      // Both card view fields come from presenterProvider, each through its own get() call.
      instance.secondaryCardView = (ProviderCardView) presenterProvider.get();
      instance.sessionManager = (SessionManager) settingsProvider.get();
      instance.callInfoView = (CallInfoView) errorHandlerProvider.get();
      // The token provider is not queried here; it is wrapped through DoubleCheck.lazy and stored
      // as adapter.
      instance.adapter = DoubleCheck.lazy(tokenProvider);
    }
  }

  /**
   * Bridge for the raw MembersInjector type: a null argument passes the cast and reaches the
   * NullPointerException above, while a non-CallActivity object throws ClassCastException before
   * any field is set.
   */
  @Override
  public void injectMembers(Object instance) {
    injectMembers((CallActivity) instance);
  }

  /**
   * Returns the provider unchanged so it can be used inline in the field assignments; the null
   * test runs only when assertions are enabled.
   */
  private static Provider assertionCheck(Provider provider){
    if (!assertionsOff && provider == null) {
      throw new AssertionError();
    }
    return provider;
  }
}
