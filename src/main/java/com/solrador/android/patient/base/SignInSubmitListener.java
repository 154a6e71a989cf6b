/*
 * Click adapter built only through create; each click passes the clicked view to
 * SignInActivity.onSubmitClick, and the listener keeps no state besides the activity it wraps.
 */
package com.solrador.android.patient.base;

import android.view.View;

/**
 * The sign-in button: calls SignInActivity.onSubmitClick.
 */
final class SignInSubmitListener implements View.OnClickListener {
    private final SignInActivity activity;

    private SignInSubmitListener(SignInActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(SignInActivity activity) {
        return new SignInSubmitListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onSubmitClick(v);
    }
}
