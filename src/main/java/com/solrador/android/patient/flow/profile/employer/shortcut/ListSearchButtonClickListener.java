/*
 * Click adapter for the search button; it forwards to onSearchClick on the list view, which calls
 * the listener's onSearch.
 */
package com.solrador.android.patient.flow.profile.employer.shortcut;

import android.view.View;

final class ListSearchButtonClickListener implements View.OnClickListener {

    private final EmployerListView list;

    private ListSearchButtonClickListener(EmployerListView list) {
        this.list = list;
    }

    public static View.OnClickListener create(EmployerListView list) {
        return new ListSearchButtonClickListener(list);
    }

    @Override
    public void onClick(View view) {
        list.onSearchClick(view);
    }
}
