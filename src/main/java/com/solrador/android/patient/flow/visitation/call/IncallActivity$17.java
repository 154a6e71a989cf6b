package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.model.Call;

class IncallActivity$17 extends ApiCallback {

    final IncallActivity activity;

    IncallActivity$17(IncallActivity activity) {
        this.activity = activity;
    }

    public void handleCall(Call call) {
        activity.setBusy(false);
    }

    /**
     * Clears busy on either outcome. The result is cast to Call, so any other type throws
     * ClassCastException.
     */
    public void onSuccess(Object obj) {
        handleCall((Call) obj);
    }

    public void onError(Throwable throwable) {
        activity.setBusy(false);
    }

    protected String getOkText(Throwable throwable) {
        return null;
    }
}
