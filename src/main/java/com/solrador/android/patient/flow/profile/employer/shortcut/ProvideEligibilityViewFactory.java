/*
 * Dagger factory that builds an EligibilityView through ShortcutViewFactory and fetches a
 * SessionManager from its provider on each call. Every get builds a new view, so the activity's
 * injector wraps this factory in a lazy holder to keep a single instance.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import com.solrador.android.patient.di.SessionManager;

public final class ProvideEligibilityViewFactory implements dagger.internal.Factory<EligibilityView> {
  private final ShortcutViewFactory module;
  private final javax.inject.Provider<SessionManager> sessionProvider;

  public ProvideEligibilityViewFactory(ShortcutViewFactory module, javax.inject.Provider<SessionManager> sessionProvider) {
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static dagger.internal.Factory<EligibilityView> create(ShortcutViewFactory module, javax.inject.Provider<SessionManager> sessionProvider) {
    return new ProvideEligibilityViewFactory(module, sessionProvider);
  }

  public EligibilityView provideEligibilityView() {
    // A null from the module throws NullPointerException with this message; createEligibilityView
    // always returns a new view, though.
    return (EligibilityView) dagger.internal.Preconditions.checkNotNull(
        module.createEligibilityView(sessionProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EligibilityView get() {
    return provideEligibilityView();
  }
}
