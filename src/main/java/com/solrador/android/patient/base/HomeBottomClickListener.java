/*
 * Routes a click on any view this is attached to onSeeMdClick on the HomeActivity given at
 * creation, passing the clicked view along.
 */
package com.solrador.android.patient.base;

import android.view.View;
import android.view.View.OnClickListener;

final class HomeBottomClickListener implements OnClickListener {
    private final HomeActivity activity;

    private HomeBottomClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    public static OnClickListener create(HomeActivity activity) {
        return new HomeBottomClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSeeMdClick(view);
    }
}
