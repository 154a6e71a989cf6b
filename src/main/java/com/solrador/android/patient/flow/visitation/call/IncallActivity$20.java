package com.solrador.android.patient.flow.visitation.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IncallActivity$20 extends BroadcastReceiver {

    final IncallActivity activity;

    IncallActivity$20(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Broadcasts delivered to this receiver are ignored; onReceive has no body.
     */
    public void onReceive(Context context, Intent intent) {}
}
