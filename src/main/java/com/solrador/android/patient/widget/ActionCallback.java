package com.solrador.android.patient.widget;

/**
 * Parameterless callback that DialogBuilder runs after a dialog button dismisses its dialog.
 */
public interface ActionCallback {
    void onAction();
}
