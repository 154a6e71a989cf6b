/*
 * Captures a position and CallType at creation and, when the action fires, asks HomeActivity to
 * startCallNow with them. HomeCallTypeDialogAction takes the same values but calls
 * startCallAfterDelay instead.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.widget.ActionCallback;

final class HomeCallTypeAction implements ActionCallback {
    private final HomeActivity activity;
    private final int position;
    private final CallType callType;

    private HomeCallTypeAction(HomeActivity activity, int position, CallType callType) {
        this.activity = activity;
        this.position = position;
        this.callType = callType;
    }

    public static ActionCallback create(HomeActivity activity, int position, CallType callType) {
        return new HomeCallTypeAction(activity, position, callType);
    }

    @Override
    public void onAction() {
        activity.startCallNow(position, callType);
    }
}
