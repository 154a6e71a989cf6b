/*
 * Dismisses the given ActionDialog when clicked and then runs the callback unless it is null.
 * showDialog attaches it to the negative button.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.widget.ActionDialog;
import com.solrador.android.patient.widget.ActionCallback;

final class SimpleDismissClickListener implements View.OnClickListener {

    private final ActionCallback callback;
    private final ActionDialog dialog;

    private SimpleDismissClickListener(ActionDialog dialog, ActionCallback cb) {
        this.dialog = dialog;
        this.callback = cb;
    }

    public static View.OnClickListener create(ActionDialog dialog, ActionCallback cb) {
        return new SimpleDismissClickListener(dialog, cb);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the callback, so the callback runs with the dialog already
        // closed.
        dialog.dismiss();
        if (callback != null) {
            callback.onAction();
        }
    }

}
