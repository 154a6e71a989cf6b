package com.solrador.android.patient.flow.visitation.call;

import java.util.TimerTask;

class IncallActivity$21 extends TimerTask {

    final IncallActivity activity;

    IncallActivity$21(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer's background thread, not the UI thread.
     */
    public void run() {
        activity.checkDoctorStatus();
    }
}
