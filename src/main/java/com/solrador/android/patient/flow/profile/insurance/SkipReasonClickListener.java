/*
 * Passes a skip-reason sheet selection through to the take-insurance activity. The which argument
 * is the chosen menu item id, which the activity compares with the skip reason ids.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SkipReasonClickListener implements OnClickListener {
    private final TakeInsuranceActivity activity;

    private SkipReasonClickListener(TakeInsuranceActivity activity) {
        this.activity = activity;
    }

    public static OnClickListener create(TakeInsuranceActivity activity) {
        return new SkipReasonClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is passed along unchanged, and the activity does not dismiss it itself.
        activity.onSkipReasonSelected(dialog, which);
    }
}
