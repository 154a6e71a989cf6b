/*
 * Click listener for the navigation button that forwards each click to
 * AddEmployerActivity.onHelpClicked. Instances come only from the static factory.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import android.view.View;

final class AddEmployerHelpClickListener implements View.OnClickListener {
    private final AddEmployerActivity activity;

    private AddEmployerHelpClickListener(AddEmployerActivity activity) { this.activity = activity; }

    public static View.OnClickListener create(AddEmployerActivity activity) { return new AddEmployerHelpClickListener(activity); }

    @Override public void onClick(View v) { activity.onHelpClicked(v); }
}
