/*
 * Passes a click on the employer result screen's continue control through to that screen's
 * handler, with the clicked view, so the screen itself implements no listener interface.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.view.View;

final class InsuranceEmployerResultClickListener implements View.OnClickListener {
    private final InsuranceEmployerResultActivity activity;

    private InsuranceEmployerResultClickListener(InsuranceEmployerResultActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(InsuranceEmployerResultActivity activity) {
        return new InsuranceEmployerResultClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        // The activity is held strongly, so this listener must not outlive the screen.
        activity.onContinueClick(view);
    }
}
