/*
 * Builder contract for EmployerShortcutSubcomponent: supply the ShortcutViewFactory module, then
 * call build to get the subcomponent.
 */
package com.solrador.android.patient.flow.profile.employer;

import com.solrador.android.patient.flow.profile.employer.shortcut.ShortcutViewFactory;

public interface EmployerShortcutSubcomponentBuilder {
    EmployerShortcutSubcomponentBuilder shortcutModule(ShortcutViewFactory shortcutModule);
    EmployerShortcutSubcomponent build();
}
