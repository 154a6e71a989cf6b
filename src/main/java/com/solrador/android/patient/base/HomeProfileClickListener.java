/*
 * Sends a click to onVisitClick on the HomeActivity captured at creation, together with the
 * clicked view; create returns a new listener every time.
 */
package com.solrador.android.patient.base;

import android.view.View;
import android.view.View.OnClickListener;

final class HomeProfileClickListener implements OnClickListener {
    private final HomeActivity presenter;

    private HomeProfileClickListener(HomeActivity presenter) {
        this.presenter = presenter;
    }

    public static OnClickListener create(HomeActivity presenter) {
        return new HomeProfileClickListener(presenter);
    }

    @Override
    public void onClick(View view) {
        presenter.onVisitClick(view);
    }
}
