package com.solrador.android.patient.flow.profile.employer.shortcut;

import com.solrador.android.patient.di.SessionManager;

public final class ProvideEligibilityViewFactory implements a.a.b_2<EligibilityView> {
  private final ShortcutViewFactory module;
  private final b.a.a_2<SessionManager> sessionProvider;

  public ProvideEligibilityViewFactory(ShortcutViewFactory module, b.a.a_2<SessionManager> sessionProvider) {
    assert module != null;
    this.module = module;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  public static a.a.b_2<EligibilityView> create(ShortcutViewFactory module, b.a.a_2<SessionManager> sessionProvider) {
    return new ProvideEligibilityViewFactory(module, sessionProvider);
  }

  /**
   * Each call builds a new EligibilityView with the session that sessionProvider returns at that
   * moment. initView later reads that session's session id and CSRF token for the cookies.
   */
  public EligibilityView provideEligibilityView() {
    return (EligibilityView) a.a.c.a(
        module.createEligibilityView(sessionProvider.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public EligibilityView b() {
    return provideEligibilityView();
  }
}
