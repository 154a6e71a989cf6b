/*
 * Collects the ShortcutViewFactory that an EmployerShortcutSubcomponentImpl is built from, and
 * getEmployerShortcutBuilder() supplies a new builder per call. The factory has no default, so
 * build() throws IllegalStateException if it was never set, and the setter throws on null.
 * shortcutModule forwards to the setter and returns this same builder.
 */
package com.solrador.android.patient.base.component;

import com.solrador.android.patient.flow.profile.employer.EmployerShortcutSubcomponent;
import com.solrador.android.patient.flow.profile.employer.EmployerShortcutSubcomponentBuilder;
import com.solrador.android.patient.flow.profile.employer.shortcut.ShortcutViewFactory;
import dagger.internal.Preconditions;

final class EmployerShortcutBuilder implements EmployerShortcutSubcomponentBuilder {
  final DaggerPatientComponent component;
  ShortcutViewFactory shortcutViewFactory;

  EmployerShortcutBuilder(DaggerPatientComponent component) {
    this.component = component;
  }

  @Override
  public EmployerShortcutSubcomponentBuilder shortcutModule(ShortcutViewFactory shortcutModule) {
    return setShortcutViewFactory(shortcutModule);
  }

  public EmployerShortcutBuilder setShortcutViewFactory(ShortcutViewFactory shortcutViewFactory) {
    this.shortcutViewFactory = Preconditions.checkNotNull(shortcutViewFactory);
    return this;
  }

  @Override
  public EmployerShortcutSubcomponent build() {
    if (shortcutViewFactory == null) {
      throw new IllegalStateException(ShortcutViewFactory.class.getCanonicalName()
          + " must be set");
    }
    return new EmployerShortcutSubcomponentImpl(component, this);
  }
}
