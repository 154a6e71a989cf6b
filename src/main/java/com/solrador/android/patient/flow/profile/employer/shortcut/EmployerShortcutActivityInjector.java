package com.solrador.android.patient.flow.profile.employer.shortcut;

/**
 * Sets listView, eligibilityViewProvider and mixpanel on the activity. The activity must not use
 * these fields before this has run.
 */
public final class EmployerShortcutActivityInjector implements a.b_2<EmployerShortcutActivity> {
  private final b.a.a_2<EmployerListView> listProvider;
  private final b.a.a_2<EligibilityView> eligibilityProvider;
  private final b.a.a_2<com.mixpanel.android.mpmetrics.g> mixpanelProvider;

  public EmployerShortcutActivityInjector(b.a.a_2<EmployerListView> listProvider, b.a.a_2<EligibilityView> eligibilityProvider, b.a.a_2<com.mixpanel.android.mpmetrics.g> mixpanelProvider) {
    // assert runs only with assertions enabled. Otherwise a null provider fails only when
    // injection calls it.
    assert listProvider != null;
    this.listProvider = listProvider;
    assert eligibilityProvider != null;
    this.eligibilityProvider = eligibilityProvider;
    assert mixpanelProvider != null;
    this.mixpanelProvider = mixpanelProvider;
  }

  public static a.b_2<EmployerShortcutActivity> create(b.a.a_2<EmployerListView> listProvider, b.a.a_2<EligibilityView> eligibilityProvider, b.a.a_2<com.mixpanel.android.mpmetrics.g> mixpanelProvider) {
      return new EmployerShortcutActivityInjector(listProvider, eligibilityProvider, mixpanelProvider);
  }

  @Override
  public void a(EmployerShortcutActivity instance) {
    // Unlike the asserts, this check always runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.listView = listProvider.b();
    // The activity reads eligibilityViewProvider when it switches to the web page, not at
    // injection time.
    instance.eligibilityViewProvider = a.a.a_2.b(eligibilityProvider);
    instance.mixpanel = mixpanelProvider.b();
  }
}
