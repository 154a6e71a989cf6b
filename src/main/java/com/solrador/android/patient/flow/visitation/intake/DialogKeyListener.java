/*
 * Forwards key events from a dialog to SelectPatientActivity.onDialogKey, passing the Dialog
 * captured at creation along with the interface that raised the event.
 */
package com.solrador.android.patient.flow.visitation.intake;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener
{
    private final SelectPatientActivity activity;
    private final Dialog dialog;

    private DialogKeyListener(SelectPatientActivity selectpatientactivity, Dialog dialog)
    {
        super();
        activity = selectpatientactivity;
        this.dialog = dialog;
    }

    public static DialogInterface.OnKeyListener create(SelectPatientActivity selectpatientactivity, Dialog dialog)
    {
        return new DialogKeyListener(selectpatientactivity, dialog);
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // Returns the activity's answer unchanged; true tells the framework the key was consumed.
        return activity.onDialogKey(dialog, dialoginterface, i, keyevent);
    }
}
