/*
 * Forwards a click to onSignUpClick on the stored HomeActivity with the clicked view; it holds no
 * other state and can be reused on several views.
 */
package com.solrador.android.patient.base;

import android.view.View;
import android.view.View.OnClickListener;

final class HomeCallClickListener implements OnClickListener {
    private final HomeActivity presenter;

    private HomeCallClickListener(HomeActivity presenter) {
        this.presenter = presenter;
    }

    public static OnClickListener create(HomeActivity presenter) {
        return new HomeCallClickListener(presenter);
    }

    @Override
    public void onClick(View view) {
        presenter.onSignUpClick(view);
    }
}
