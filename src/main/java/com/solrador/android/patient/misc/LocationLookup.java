package com.solrador.android.patient.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;

/**
 * Refreshes the stored device location in the background: one LocationPoller run of 30 s, and a
 * fix is kept as the last serviceability coordinates. No fix leaves the stored values as they are.
 */
public class LocationLookup {

    public static void requestLocation(BaseActivity activity, MemberApi memberApi,
                                       final PatientPreferences preferences, MixpanelAPI mixpanel) {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    preferences.setLastServiceabilityLatitude(String.valueOf(msg.arg1 / 1E6));
                    preferences.setLastServiceabilityLongitude(String.valueOf(msg.arg2 / 1E6));
                }
                return true;
            }
        });
        new LocationPoller(activity, handler).start(30);
    }
}
