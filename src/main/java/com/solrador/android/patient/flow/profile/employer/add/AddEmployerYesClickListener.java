/*
 * Click listener for the yes button that forwards each click to onYesClicked, which records the
 * answer and reloads the eligibility page.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import android.view.View;

final class AddEmployerYesClickListener implements View.OnClickListener {
    private final AddEmployerActivity activity;

    private AddEmployerYesClickListener(AddEmployerActivity activity) { this.activity = activity; }

    public static View.OnClickListener create(AddEmployerActivity activity) { return new AddEmployerYesClickListener(activity); }

    @Override public void onClick(View v) { activity.onYesClicked(v); }
}
