/*
 * Wraps a BaseActivity as an ActionCallback whose onAction hands it to ActivityLauncher.runAction;
 * the activity captured at create is reused on every action.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionCallback;

final class ActionFactory implements ActionCallback {
    private final BaseActivity activity;

    private ActionFactory(final BaseActivity activity) {
        this.activity = activity;
    }

    public static ActionCallback create(final BaseActivity activity) {
        return new ActionFactory(activity);
    }

    public void onAction() {
        ActivityLauncher.runAction(activity);
    }
}
