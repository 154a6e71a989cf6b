/*
 * Adapts SignInActivity to TextView.OnEditorActionListener: each editor action, with its view,
 * action id and key event, goes to the activity's onEditorAction, whose boolean result tells the
 * text view whether the action was consumed.
 */
package com.solrador.android.patient.base;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Passes the password field's editor actions to SignInActivity.onEditorAction.
 */
final class SignInEditorActionListener implements TextView.OnEditorActionListener {
    private final SignInActivity activity;

    private SignInEditorActionListener(SignInActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(SignInActivity activity) {
        return new SignInEditorActionListener(activity);
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent ev) {
        return activity.onEditorAction(v, id, ev);
    }
}
