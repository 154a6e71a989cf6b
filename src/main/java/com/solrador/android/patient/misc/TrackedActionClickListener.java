/*
 * Click listener for the extra link of showDialogWithActions. It dismisses the dialog, records an
 * analytics event, and then runs the callback if one was given.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionDialog;
import com.solrador.android.patient.widget.ActionCallback;

final class TrackedActionClickListener implements View.OnClickListener {

    private final ActionDialog dialog;
    private final BaseActivity activity;
    private final String action;
    private final String label;
    private final ActionCallback callback;

    private TrackedActionClickListener(ActionDialog dialog, BaseActivity activity,
                                       String action, String label,
                                       ActionCallback callback) {
        this.dialog = dialog;
        this.activity = activity;
        this.action = action;
        this.label = label;
        this.callback = callback;
    }

    public static View.OnClickListener create(ActionDialog dialog, BaseActivity activity,
                                              String action, String label,
                                              ActionCallback callback) {
        return new TrackedActionClickListener(dialog, activity, action, label, callback);
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The event name is action plus " Action", so "Visit Offer" becomes "Visit Offer Action",
        // or null when action is null. The label becomes the action property.
        AnalyticsUtils.trackEvent(activity.mixpanel,
                action != null ? action + " Action" : null,
                AnalyticsUtils.actionProperty(label));
        // Tracking runs before the callback, so the event is sent even if the callback throws or
        // leaves the screen.
        if (callback != null) {
            callback.onAction();
        }
    }

}
