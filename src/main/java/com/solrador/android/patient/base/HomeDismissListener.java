/*
 * Lets a dialog report its own dismissal to the guarantee task. Registered as the dialog's
 * OnDismissListener, it passes every dismissal, whether by button, back key or code, to
 * trackGuaranteeDismiss together with the dialog.
 */
package com.solrador.android.patient.base;

import android.content.DialogInterface;

/**
 * Passes the dismissed dialog on to trackGuaranteeDismiss of the held HomeActivity.GuaranteeTask.
 */
final class HomeDismissListener implements DialogInterface.OnDismissListener {
    private final HomeActivity.GuaranteeTask activity;

    private HomeDismissListener(final HomeActivity.GuaranteeTask activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(final HomeActivity.GuaranteeTask activity) {
        return new HomeDismissListener(activity);
    }

    @Override
    public void onDismiss(final DialogInterface p) {
        activity.trackGuaranteeDismiss(p);
    }
}
