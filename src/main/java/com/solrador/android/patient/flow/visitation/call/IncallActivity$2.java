package com.solrador.android.patient.flow.visitation.call;

import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.model.CallEndStatus;

import org.json.JSONException;
import org.json.JSONObject;

class IncallActivity$2 implements Runnable {

    final String json;
    final IncallActivity activity;

    IncallActivity$2(IncallActivity activity, String s) {
        this.activity = activity;
        json = s;
    }

    /**
     * Does nothing once the activity is finishing. Malformed JSON, or a missing or non-integer
     * end_status, is only logged to Crashlytics.
     */
    public void run() {
        if (!activity.isFinishing()) {
            try {
                JSONObject obj = new JSONObject(json);
                int status = obj.getInt("end_status");
                IncallActivity.access$4100(activity, CallEndStatus.fromValue(status));
            } catch (JSONException exc) {
                Crashlytics.logException(exc);
            }
        }
    }
}
