package com.solrador.android.patient.base;

import android.app.Dialog;
import android.view.View;

/**
 * The first-time tip's OK button: dismisses the dialog fixed at creation.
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
        dialog.dismiss();
    }
}
