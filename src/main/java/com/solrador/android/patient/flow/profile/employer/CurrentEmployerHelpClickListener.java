/*
 * Click listener for the help button that forwards each click to the activity's onHelpClicked,
 * which opens the add-employer screen. The constructor is private, so the static factory is the
 * only way to build one.
 */
package com.solrador.android.patient.flow.profile.employer;

import android.view.View;

final class CurrentEmployerHelpClickListener implements View.OnClickListener {
    private final CurrentEmployerActivity activity;

    private CurrentEmployerHelpClickListener(CurrentEmployerActivity activity) { this.activity = activity; }

    public static View.OnClickListener create(CurrentEmployerActivity activity) { return new CurrentEmployerHelpClickListener(activity); }

    @Override public void onClick(View v) { activity.onHelpClicked(v); }
}
