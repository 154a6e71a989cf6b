/*
 * Adapts HomeActivity to the ActionCallback interface: onAction calls the activity's openAccount,
 * so a widget holding only this callback can open the account screen without knowing the activity
 * type.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Its action opens the account screen through HomeActivity.openAccount.
 */
final class HomeOpenAccountCallback implements ActionCallback {
    private final HomeActivity activity;

    private HomeOpenAccountCallback(final HomeActivity activity) {
        this.activity = activity;
    }

    public static ActionCallback create(final HomeActivity activity) {
        return new HomeOpenAccountCallback(activity);
    }

    @Override
    public void onAction() {
        activity.openAccount();
    }
}
