package com.solrador.android.patient.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.model.GetOrganizationByLocationResponse;

/**
 * Refreshes the stored device location in the background: one LocationPoller run of 30 s, and a
 * fix is kept as the last serviceability coordinates and the organization by location found there.
 * No fix leaves the stored values as they are.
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
                    memberApi.getOrganizationByLocation(String.valueOf(msg.arg1 / 1E6), String.valueOf(msg.arg2 / 1E6), new ApiCallback<GetOrganizationByLocationResponse>() {
                        @Override
                        public void onSuccess(GetOrganizationByLocationResponse organization) {
                            preferences.setOrganizationByLocation(organization);
                        }

                        @Override
                        protected void onError(Throwable error) {
                        }
                    });
                }
                return true;
            }
        });
        new LocationPoller(activity, handler).start(30);
    }
}
