/*
 * Click listener for the select-employer button that forwards each click to
 * onSelectEmployerClicked. It holds the activity and is built only through the static factory.
 */
package com.solrador.android.patient.flow.profile.employer;

import android.view.View;

final class SelectEmployerClickListener implements View.OnClickListener {
    private final CurrentEmployerActivity activity;

    private SelectEmployerClickListener(CurrentEmployerActivity activity) { this.activity = activity; }

    public static View.OnClickListener create(CurrentEmployerActivity activity) { return new SelectEmployerClickListener(activity); }

    @Override public void onClick(View v) { activity.onSelectEmployerClicked(v); }
}
