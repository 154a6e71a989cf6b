/*
 * Forwards each click to onOpenRecordsClick on the HomeActivity held since creation, passing the
 * clicked view; each call to create builds a new instance.
 */
package com.solrador.android.patient.base;

import android.view.View;
import android.view.View.OnClickListener;

final class HomeHistoryClickListener implements OnClickListener {
    private final HomeActivity presenter;

    private HomeHistoryClickListener(HomeActivity presenter) {
        this.presenter = presenter;
    }

    public static OnClickListener create(HomeActivity presenter) {
        return new HomeHistoryClickListener(presenter);
    }

    @Override
    public void onClick(View view) {
        presenter.onOpenRecordsClick(view);
    }
}
