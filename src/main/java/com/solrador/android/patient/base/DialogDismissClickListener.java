package com.solrador.android.patient.base;

import android.app.Dialog;
import android.view.View;

/**
 * The dialog is fixed at creation. Each click forwards that dialog and the clicked view.
 */
final class DialogDismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    private DialogDismissClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final Dialog dialog) {
        return new DialogDismissClickListener(dialog);
    }

    @Override
    public void onClick(final View v) {
        HomeActivity$5.access$2400(dialog, v);
    }
}
