package com.solrador.android.patient.flow.visitation.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrador.android.patient.misc.BundleJsonSerializer;

/**
 * Passes the broadcast's extras, serialized to JSON, to access$3500; the intent action is never
 * checked.
 */
class IncallActivity$1 extends BroadcastReceiver {

    final IncallActivity activity;

    IncallActivity$1(IncallActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        IncallActivity.access$3500(activity, BundleJsonSerializer.toJson2(intent.getExtras()));
    }
}
