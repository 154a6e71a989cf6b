/*
 * Adapter from the widget's ActionCallback to the update-check callback: whoever holds it fires
 * onAction, and the callback fixed at creation does the work. It keeps no state of its own, so one
 * instance can serve repeated actions.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Its action opens the store listing through the held HomeActivity.UpdateCheckCallback.
 */
final class HomeDrawerCallback implements ActionCallback {
    private final HomeActivity.UpdateCheckCallback activity;

    private HomeDrawerCallback(final HomeActivity.UpdateCheckCallback activity) {
        this.activity = activity;
    }

    public static ActionCallback create(final HomeActivity.UpdateCheckCallback activity) {
        return new HomeDrawerCallback(activity);
    }

    @Override
    public void onAction() {
        activity.openMarketListing();
    }
}
