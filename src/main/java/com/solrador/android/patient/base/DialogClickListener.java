package com.solrador.android.patient.base;

import android.app.Dialog;
import android.view.View;

/**
 * Holds both the HomeActivity.FirstTimeTipTask and the dialog. Each click passes that dialog and
 * the view to dismissAndStartCall.
 */
final class DialogClickListener implements View.OnClickListener {
    private final HomeActivity.FirstTimeTipTask activity;
    private final Dialog dialog;

    private DialogClickListener(final HomeActivity.FirstTimeTipTask activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(final HomeActivity.FirstTimeTipTask activity, final Dialog dialog) {
        return new DialogClickListener(activity, dialog);
    }

    @Override
    public void onClick(final View v) {
        activity.dismissAndStartCall(dialog, v);
    }
}
