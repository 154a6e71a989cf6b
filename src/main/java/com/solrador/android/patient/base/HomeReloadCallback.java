/*
 * ActionCallback that calls openMessages on the HomeActivity passed to create each time its action
 * fires. It holds nothing else.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.widget.ActionCallback;

final class HomeReloadCallback implements ActionCallback {
    private final HomeActivity activity;

    private HomeReloadCallback(final HomeActivity activity) {
        this.activity = activity;
    }

    public static ActionCallback create(final HomeActivity activity) {
        return new HomeReloadCallback(activity);
    }

    @Override
    public void onAction() {
        activity.openMessages();
    }
}
