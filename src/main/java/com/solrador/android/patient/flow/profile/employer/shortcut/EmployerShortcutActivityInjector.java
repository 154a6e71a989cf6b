/*
 * Fills the activity's injected fields from three providers. The list view is fetched at once on
 * every injectMembers call. The eligibility view is wrapped in a lazy holder, which creates it on
 * the first get and returns that same instance afterwards. The analytics client is fetched
 * directly.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

public final class EmployerShortcutActivityInjector implements dagger.MembersInjector<EmployerShortcutActivity> {
  private final javax.inject.Provider<EmployerListView> listProvider;
  private final javax.inject.Provider<EligibilityView> eligibilityProvider;
  private final javax.inject.Provider<com.mixpanel.android.mpmetrics.MixpanelAPI> mixpanelProvider;

  public EmployerShortcutActivityInjector(javax.inject.Provider<EmployerListView> listProvider, javax.inject.Provider<EligibilityView> eligibilityProvider, javax.inject.Provider<com.mixpanel.android.mpmetrics.MixpanelAPI> mixpanelProvider) {
    // These checks run only when the JVM has assertions enabled; without them a null provider
    // fails only later, at injection.
    assert listProvider != null;
    this.listProvider = listProvider;
    assert eligibilityProvider != null;
    this.eligibilityProvider = eligibilityProvider;
    assert mixpanelProvider != null;
    this.mixpanelProvider = mixpanelProvider;
  }

  public static dagger.MembersInjector<EmployerShortcutActivity> create(javax.inject.Provider<EmployerListView> listProvider, javax.inject.Provider<EligibilityView> eligibilityProvider, javax.inject.Provider<com.mixpanel.android.mpmetrics.MixpanelAPI> mixpanelProvider) {
      return new EmployerShortcutActivityInjector(listProvider, eligibilityProvider, mixpanelProvider);
  }

  @Override
  public void injectMembers(EmployerShortcutActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.listView = listProvider.get();
    instance.eligibilityViewProvider = dagger.internal.DoubleCheck.lazy(eligibilityProvider);
    instance.mixpanel = mixpanelProvider.get();
  }
}
