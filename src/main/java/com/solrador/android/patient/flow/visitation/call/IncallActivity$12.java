package com.solrador.android.patient.flow.visitation.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrador.android.patient.misc.BundleJsonSerializer;

class IncallActivity$12 extends BroadcastReceiver {

    final IncallActivity activity;

    IncallActivity$12(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Same shape as IncallActivity$1, but the JSON extras go to access$4200 instead of
     * access$3500.
     */
    public void onReceive(Context context, Intent intent) {
        IncallActivity.access$4200(activity, BundleJsonSerializer.toJson2(intent.getExtras()));
    }
}
