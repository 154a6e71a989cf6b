/*
 * Forwards each click to onMentalHealthClick on the stored HomeActivity along with the clicked
 * view, so the activity handles the action itself.
 */
package com.solrador.android.patient.base;

import android.view.View;
import android.view.View.OnClickListener;

final class HomeSupportClickListener implements OnClickListener {
    private final HomeActivity presenter;

    private HomeSupportClickListener(HomeActivity presenter) {
        this.presenter = presenter;
    }

    public static OnClickListener create(HomeActivity presenter) {
        return new HomeSupportClickListener(presenter);
    }

    @Override
    public void onClick(View view) {
        presenter.onMentalHealthClick(view);
    }
}
