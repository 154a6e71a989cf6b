/*
 * Turns a view click into a call to DialogHelper.handleDialogActionClick. The dialog, activity,
 * title, message and callback are captured once at creation, and every click forwards them with
 * the clicked view.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionCallback;
import com.solrador.android.patient.widget.ActionDialog;

final class ServiceabilityClickListener implements View.OnClickListener {
    private final ActionDialog host;
    private final BaseActivity screen;
    private final String title;
    private final String message;
    private final ActionCallback listener;

    private ServiceabilityClickListener(ActionDialog host, BaseActivity screen, String title, String message, ActionCallback listener) {
        this.host = host;
        this.screen = screen;
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    /**
     * This is the only way to get an instance, because the constructor is private. The return type
     * exposes just the OnClickListener interface.
     */
    public static View.OnClickListener create(ActionDialog host, BaseActivity screen, String title, String message, ActionCallback listener) {
        return new ServiceabilityClickListener(host, screen, title, message, listener);
    }

    @Override
    public void onClick(final View v) {
        // The clicked view is passed last, after the values fixed at creation.
        DialogHelper.handleDialogActionClick(this.host, this.screen, this.title, this.message, this.listener, v);
    }
}
