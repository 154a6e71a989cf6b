/*
 * Adapter that showDialog hands to AnalyticsTracker.initTracking; when onFinished is called, the
 * activity hides its progress and finishes with result code 2.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import com.solrador.android.patient.misc.AccountCallback;
import com.solrador.android.patient.misc.AnalyticsTracker;

final class FinishCallback implements AccountCallback {

    private final EmployerShortcutActivity activity;

    private FinishCallback(EmployerShortcutActivity activity) {
        this.activity = activity;
    }

    public static AccountCallback create(EmployerShortcutActivity activity) {
        return new FinishCallback(activity);
    }

    @Override
    public void onFinished() {
        activity.finishWithResult();
    }
}
