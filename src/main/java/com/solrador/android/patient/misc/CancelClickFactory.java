/*
 * Builds a click listener for a cancel control. Each click records the given analytics event with
 * a "Cancel" action property. It then shows a non-cancelable one-button dialog whose OK callback
 * calls ActivityLauncher.openHomeCleared.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.widget.ActionCallback;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class CancelClickFactory {

    public static View.OnClickListener create(final BaseActivity activity, final MixpanelAPI mixpanel, final String eventName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.trackEvent(mixpanel, eventName,
                        AnalyticsUtils.actionProperty("Cancel"));

                // A null dismiss title makes DialogHelper show only the single button, and the
                // trailing null is the event name that this dialog tracks.
                DialogHelper.showDialogWithActions(activity, "CANCELED",
                        "Your Video Visit has been canceled and your credit card has not been charged.",
                        "OK", null, new ActionCallback() {
                            @Override
                            public void onAction() {
                                ActivityLauncher.openHomeCleared(activity);
                            }
                        }, null, false, null);
            }
        };
    }

}
