/*
 * Binds one DodEnv to an ActionCallback so that, when the action fires, the owning
 * EnvSelectionListener switches to that environment; each instance carries its own environment, so
 * one callback can be built per option.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.config.BuildProperties.DodEnv;
import com.solrador.android.patient.widget.ActionCallback;

final class DevEnvSelectAction implements ActionCallback {
    private final DevOptionsActivity.EnvSelectionListener owner;
    private final DodEnv env;

    private DevEnvSelectAction(DevOptionsActivity.EnvSelectionListener owner, DodEnv env) {
        this.owner = owner;
        this.env = env;
    }

    public static ActionCallback create(DevOptionsActivity.EnvSelectionListener owner, DodEnv env) {
        return new DevEnvSelectAction(owner, env);
    }

    public void onAction() {
        owner.switchEnv(env);
    }
}
