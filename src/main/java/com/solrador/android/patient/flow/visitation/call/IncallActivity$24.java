package com.solrador.android.patient.flow.visitation.call;

import java.util.TimerTask;

class IncallActivity$24 extends TimerTask {

    final IncallActivity activity;

    IncallActivity$24(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer's background thread on each tick.
     */
    public void run() {
        activity.scheduleUiUpdate();
    }
}
