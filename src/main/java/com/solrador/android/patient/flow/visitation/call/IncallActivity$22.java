package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.widget.CustomDialog.ActionCallback;

class IncallActivity$22 implements ActionCallback {

    final IncallActivity activity;

    IncallActivity$22(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the visit as MEMBER_CANCELLED in both calls, with the same true flag the End button
     * passes.
     */
    public void onAction() {
        IncallActivity.access$3400(activity, CallEndStatus.MEMBER_CANCELLED, true);
        IncallActivity.access$3300(activity, CallEndStatus.MEMBER_CANCELLED);
    }
}
