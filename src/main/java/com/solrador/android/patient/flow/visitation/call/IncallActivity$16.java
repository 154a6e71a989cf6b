package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.api.ApiCallback;

/**
 * Clears the busy flag on success and on error alike; the result is ignored.
 */
class IncallActivity$16 extends ApiCallback {

    final IncallActivity activity;

    IncallActivity$16(IncallActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Object o) {
        activity.setBusy(false);
    }

    public void onError(Throwable throwable) {
        activity.setBusy(false);
    }

    protected String getOkText(Throwable throwable) {
        return null;
    }
}
