/*
 * Click adapter for the search text field; it forwards to onSearchButtonClick, which calls the
 * listener's onSearch just as onSearchClick does.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.view.View;

final class ListSearchClickListener implements View.OnClickListener {

    private final EmployerListView list;

    private ListSearchClickListener(EmployerListView list) {
        this.list = list;
    }

    public static View.OnClickListener create(EmployerListView list) {
        return new ListSearchClickListener(list);
    }

    @Override
    public void onClick(View view) {
        list.onSearchButtonClick(view);
    }
}
