package com.solrador.android.patient.base;

import android.content.DialogInterface;

/**
 * Passes the dismissed dialog on to onDialogDismissed of the held HomeActivity$2.
 */
final class HomeDismissListener implements DialogInterface.OnDismissListener {
    private final HomeActivity$2 activity;

    private HomeDismissListener(final HomeActivity$2 activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(final HomeActivity$2 activity) {
        return new HomeDismissListener(activity);
    }

    @Override
    public void onDismiss(final DialogInterface p) {
        activity.onDialogDismissed(p);
    }
}
