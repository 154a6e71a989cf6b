package com.solrador.android.patient.flow.visitation.call;

import com.crashlytics.android.Crashlytics;
import com.solrador.android.patient.api.ApiCallback;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.widget.CustomDialog.ActionCallback;

import org.json.JSONException;
import org.json.JSONObject;

class IncallActivity$26 implements Runnable {

    final String json;
    final IncallActivity activity;

    IncallActivity$26(IncallActivity activity, String s) {
        this.activity = activity;
        json = s;
    }

    /**
     * Offers a paid extension while the visit is live and not ended.
     */
    public void run() {
        if (!activity.isFinishing() && !activity.ended) {
            long now = System.currentTimeMillis();
            long timeFromLastUpdate = now - activity.lastTimerTick;
            // prompt at most once every 130 seconds
            if (timeFromLastUpdate >= 130000L) {
                // lastTimerTick is updated before parsing, so malformed JSON still holds off the
                // next prompt for the full interval.
                activity.lastTimerTick = now;
                try {
                    JSONObject obj = new JSONObject(json);
                    // segment_length is in seconds. Integer division shows whole minutes: 900
                    // gives 15, and 90 gives 1.
                    int segmentLength = obj.getInt("segment_length");
                    String displayPrice = obj.getString("display_price");
                    DialogHelper.showDialogWithActions(activity, "EXTEND\nVISIT",
                            "Would you like to extend your visit by " + segmentLength / 60 + " minutes for a fee of " + displayPrice,
                            "Purchase",
                            "Cancel",
                    new ActionCallback() {
                        // Purchase and Cancel both call extendCall with the same id and type and
                        // differ only in the boolean. Busy stays set until the API callback
                        // returns.
                        public void onAction() {
                            activity.setBusy(true);
                            activity.api.extendCall(activity.callId, activity.callType, true, new ApiCallback() {
                                public void onSuccess(Object o) {
                                    activity.setBusy(false);
                                }

                                protected void onError(Throwable throwable) {
                                    activity.setBusy(false);
                                }
                            });
                        }
                    },
                    new ActionCallback() {
                        public void onAction() {
                            activity.setBusy(true);
                            activity.api.extendCall(activity.callId, activity.callType, false, new ApiCallback() {

                                public void onSuccess(Object o) {
                                    activity.setBusy(false);
                                }

                                protected void onError(Throwable throwable) {
                                    activity.setBusy(false);
                                }
                            });
                        }
                    },
                    false,
                    null);
                } catch (JSONException exc) {
                    Crashlytics.logException(exc);
                }
            }
        }
    }
}
