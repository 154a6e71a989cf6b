/*
 * Click adapter for each employer row; it passes the clicked row to
 * EmployerListView.onEmployerCardClick, which reads the Employer stored in the row's tag.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.view.View;

final class EmployerClickListener implements View.OnClickListener {

    private final EmployerListView list;

    private EmployerClickListener(EmployerListView list) {
        this.list = list;
    }

    public static View.OnClickListener create(EmployerListView list) {
        return new EmployerClickListener(list);
    }

    @Override
    public void onClick(View view) {
        list.onEmployerCardClick(view);
    }
}
