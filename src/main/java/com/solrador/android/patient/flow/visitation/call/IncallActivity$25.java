package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.api.ApiCallback;

class IncallActivity$25 extends ApiCallback {

    final IncallActivity activity;

    IncallActivity$25(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * A failure falls back to pollCallStatus, unless the activity is finishing.
     */
    protected void onError(Throwable throwable) {
        if (!activity.isFinishing())
            activity.pollCallStatus();
    }

    public void onSuccess(Object data) {
        recordStartTime((String) data);
    }

    protected String getOkText(Throwable throwable) {
        return null;
    }

    /**
     * The response string is ignored. startTime is the local clock at success, and the End button
     * treats it as the visit having started.
     */
    public void recordStartTime(String data) {
        activity.startTime = System.currentTimeMillis();
    }
}
