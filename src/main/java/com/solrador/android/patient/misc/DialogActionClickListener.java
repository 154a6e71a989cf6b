/*
 * Click listener that closes the given ActionDialog and then runs the callback, skipping a null
 * one. Instances come only from the static create method, which returns them typed as
 * View.OnClickListener.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.widget.ActionDialog;
import com.solrador.android.patient.widget.ActionCallback;

final class DialogActionClickListener implements View.OnClickListener {

    private final ActionCallback callback;
    private final ActionDialog dialog;

    private DialogActionClickListener(ActionDialog dialog,
                                      ActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static View.OnClickListener create(ActionDialog dialog,
                                              ActionCallback callback) {
        return new DialogActionClickListener(dialog, callback);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the callback runs with the dialog already closed.
        dialog.dismiss();
        if (callback != null) {
            callback.onAction();
        }
    }

}
