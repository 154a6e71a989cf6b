/*
 * Shared stateless callback that calls the static resetToDefaults on EnvSelectionListener when
 * fired; getInstance always returns the same object.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.widget.ActionCallback;

final class DevOptionsResetAction implements ActionCallback {
    private static final DevOptionsResetAction instance = new DevOptionsResetAction();

    private DevOptionsResetAction() {}

    public static ActionCallback getInstance() {
        return instance;
    }

    public void onAction() {
        DevOptionsActivity.EnvSelectionListener.resetToDefaults();
    }
}
