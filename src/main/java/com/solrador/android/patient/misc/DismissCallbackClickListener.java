/*
 * Closes the given ActionDialog on click and then runs the callback if it is not null. showDialog
 * builds both its positive and its single-button listener from this class.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.widget.ActionDialog;
import com.solrador.android.patient.widget.ActionCallback;

final class DismissCallbackClickListener implements View.OnClickListener {

    private final ActionCallback callback;
    private final ActionDialog dialog;

    private DismissCallbackClickListener(ActionDialog dialog, ActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    public static View.OnClickListener create(ActionDialog dialog,
                                              ActionCallback callback) {
        return new DismissCallbackClickListener(dialog, callback);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed even when no callback is given, so a null callback still closes
        // the popup.
        dialog.dismiss();
        if (callback != null) {
            callback.onAction();
        }
    }

}
