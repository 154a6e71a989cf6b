/*
 * Injection entry point that fills the dependencies of an EmployerShortcutActivity.
 */
package com.solrador.android.patient.flow.profile.employer;

import com.solrador.android.patient.flow.profile.employer.shortcut.EmployerShortcutActivity;

public interface EmployerShortcutSubcomponent {
    void inject(EmployerShortcutActivity activity);
}
