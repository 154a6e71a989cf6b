/*
 * Wires the injector for EmployerShortcutActivity from the builder's ShortcutViewFactory and two
 * providers of the parent component. The shortcut list and eligibility view providers are made for
 * each subcomponent instance. The session manager and Mixpanel come from the parent, so their
 * cached instances are shared with the rest of the app.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.profile.employer.EmployerShortcutSubcomponent;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;
import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivityInjector;
import com.solrador.android.patient.flow.profile.employer.shortcut.ProvideEligibilityViewFactory;
import com.solrador.android.patient.flow.profile.employer.shortcut.ProvideShortcutListFactory;
import dagger.MembersInjector;
import javax.inject.Provider;

final class EmployerShortcutSubcomponentImpl implements EmployerShortcutSubcomponent {
  final DaggerPatientComponent component;
  private Provider shortcutListProvider;
  private Provider eligibilityViewProvider;
  private MembersInjector<EmployerShortcutActivity> shortcutInjector;

  EmployerShortcutSubcomponentImpl(DaggerPatientComponent component, EmployerShortcutBuilder builder) {
    this.component = component;

    assert builder != null;
    initialize(builder);
  }

  private void initialize(final EmployerShortcutBuilder builder) {
    this.shortcutListProvider = ProvideShortcutListFactory.create(builder.shortcutViewFactory);
    // The eligibility view depends on the parent's session manager field, which is set by the time
    // the parent has finished constructing and can hand out this builder.
    this.eligibilityViewProvider = ProvideEligibilityViewFactory.create(builder.shortcutViewFactory, component.sessionManagerProvider);
    this.shortcutInjector = EmployerShortcutActivityInjector.create(shortcutListProvider, eligibilityViewProvider, component.mixpanelProvider);
  }

  @Override
  public void inject(EmployerShortcutActivity object) {
    shortcutInjector.injectMembers(object);
  }
}
