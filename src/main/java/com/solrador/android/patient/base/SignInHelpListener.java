/*
 * Click adapter built only through create around a SignInActivity; each click hands the clicked
 * view to the activity's onHelpClick, which does the actual work.
 */
package com.solrador.android.patient.base;

import android.view.View;

/**
 * The help link: calls SignInActivity.onHelpClick, which opens password recovery.
 */
final class SignInHelpListener implements View.OnClickListener {
    private final SignInActivity activity;

    private SignInHelpListener(SignInActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SignInActivity activity) {
        return new SignInHelpListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onHelpClick(v);
    }
}
