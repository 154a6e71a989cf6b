package com.solrador.android.patient.api;

import android.content.Context;
import android.util.Log;

import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Creates an RpcClient instance, or returns null when it cannot be created.
 *
 */
public class ApiClientCreator {

    /**
     * Any failure in the RpcClient constructor, including a malformed JSON URL, is logged and
     * returned as null.
     */
    public RpcClient create(Context context, SessionManager session, PatientPreferences auth,
                            MixpanelAPI mixpanel) {
        try {
            return new RpcClient(context, session, auth, mixpanel);
        } catch (Exception e) {
            Log.e("ApiClientCreator", "Failed to create RpcClient", e);
            return null;
        }
    }
}
