package com.solrador.android.patient.base;

import com.solrador.android.patient.widget.ActionCallback;

/**
 * Its action opens the drawer through the held HomeActivity$6.
 */
final class HomeDrawerCallback implements ActionCallback {
    private final HomeActivity$6 activity;

    private HomeDrawerCallback(final HomeActivity$6 activity) {
        this.activity = activity;
    }

    public static ActionCallback create(final HomeActivity$6 activity) {
        return new HomeDrawerCallback(activity);
    }

    @Override
    public void onAction() {
        activity.openDrawer();
    }
}
