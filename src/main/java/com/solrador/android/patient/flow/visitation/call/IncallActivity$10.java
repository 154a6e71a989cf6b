package com.solrador.android.patient.flow.visitation.call;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.misc.AnalyticsUtils;
import com.solrador.android.patient.misc.DialogHelper;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.widget.CustomDialog.ActionCallback;

class IncallActivity$10 implements OnClickListener {

    final IncallActivity activity;

    IncallActivity$10(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * End button: asks for confirmation first; what Yes does depends on whether the visit started
     * and connected.
     */
    public void onClick(View view) {
        AnalyticsUtils.trackEvent(activity.tracker, activity.getActionName(), AnalyticsUtils.actionProperty("End"));
        activity.dialog = DialogHelper.showDialogWithActions(activity, "END\nVISIT?",
                "Are you sure you want to end your video visit?",
                "Yes",
                "No",
                new ActionCallback() {
                    public void onAction() {
                        AnalyticsUtils.trackEvent(activity.tracker, "End Visit Action", AnalyticsUtils.actionProperty("End Visit"));
                        // IncallActivity$25 sets startTime when its request succeeds, so zero here
                        // means the visit never began and ends as MEMBER_CANCELLED.
                        if (activity.startTime > 0L) {
                        	// A connected visit still ends as RECONNECT_CANCELLED, and the member
                        	// is then offered a support agent.
                        	if (activity.connected) {
                                // activity.dialog still holds the confirmation dialog here; it is
                                // dismissed before the field is reused for the follow-up prompt.
                                if (activity.dialog != null && activity.dialog.isShowing())
                                    activity.dialog.dismiss();
                        		IncallActivity.access$3400(activity, CallEndStatus.RECONNECT_CANCELLED, true);
                        		activity.dialog = DialogHelper.showDialogWithActions(activity, "WE'RE\nSORRY",
                        				"It appears you may have experienced connection issues during your call. Would you like to connect to a support agent for assistance?",
                        				"Yes",
                        				"No",
                        				new ActionCallback(){

                                            public void onAction() {
                                                // Both answers pass RECONNECT_CANCELLED to
                                                // access$3300; only Yes then calls reconnectCall
                                                // with the same call id and type.
                                                IncallActivity.access$3300(activity, CallEndStatus.RECONNECT_CANCELLED);
                                                activity.reconnectCall(activity.callId, activity.callType);
                                            }
                        		        	
                        		        }, new ActionCallback(){

                                            public void onAction() {
                                                IncallActivity.access$3300(activity, CallEndStatus.RECONNECT_CANCELLED);
                                            }
                        		        	
                        		        }, false, null);
                        		        
                        	} else {
                        		IncallActivity.access$3400(activity, CallEndStatus.NORMAL, true);
                                IncallActivity.access$3300(activity, CallEndStatus.NORMAL);
                        	}
                        } else {
                        	IncallActivity.access$3400(activity, CallEndStatus.MEMBER_CANCELLED, true);
                            IncallActivity.access$3300(activity, CallEndStatus.MEMBER_CANCELLED);
                        }
                    }
                },
                new ActionCallback() {

                    public void onAction() {
                        AnalyticsUtils.trackEvent(activity.tracker, "End Visit Action", AnalyticsUtils.actionProperty("Cancel"));
                    }
                },
                false,
                null);
    }
}
