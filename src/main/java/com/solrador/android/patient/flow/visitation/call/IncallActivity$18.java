package com.solrador.android.patient.flow.visitation.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;

class IncallActivity$18 implements io.reactivex.d_2 {

    final IncallActivity activity;

    IncallActivity$18(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * The receiver is kept in activity.networkReceiver because unregisterReceiver needs that same
     * instance. Each broadcast's NetworkInfo state is passed to emitter.a.
     */
    public void a(final io.reactivex.c_2 emitter) {
        activity.networkReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                emitter.a(networkInfo.getState());
            }
        };
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        activity.registerReceiver(activity.networkReceiver, filter);
    }
}
