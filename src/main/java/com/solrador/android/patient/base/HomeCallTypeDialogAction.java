/*
 * Holds a position and CallType and, on onAction, passes them to startCallAfterDelay on
 * HomeActivity; it mirrors HomeCallTypeAction field for field and differs only in the activity
 * method it calls.
 */
package com.solrador.android.patient.base;

import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.widget.ActionCallback;

final class HomeCallTypeDialogAction implements ActionCallback {
    private final HomeActivity activity;
    private final int position;
    private final CallType callType;

    private HomeCallTypeDialogAction(HomeActivity activity, int position, CallType callType) {
        this.activity = activity;
        this.position = position;
        this.callType = callType;
    }

    public static ActionCallback create(HomeActivity activity, int position, CallType callType) {
        return new HomeCallTypeDialogAction(activity, position, callType);
    }

    @Override
    public void onAction() {
        activity.startCallAfterDelay(position, callType);
    }
}
