/*
 * Click adapter for the activity's action button, returned by getActionClickListener; a click goes
 * to onSkipClick, which runs onSkip to record the skip and finish.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {

    private final EmployerShortcutActivity activity;

    private SkipClickListener(EmployerShortcutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(EmployerShortcutActivity activity) {
        return new SkipClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSkipClick(view);
    }
}
