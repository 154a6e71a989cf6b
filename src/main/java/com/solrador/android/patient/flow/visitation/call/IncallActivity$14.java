package com.solrador.android.patient.flow.visitation.call;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.misc.AnalyticsUtils;

class IncallActivity$14 implements OnClickListener {

    final IncallActivity activity;

    IncallActivity$14(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Retake opens the same photo chooser as the Pics button, but logs under Pics Action.
     */
    public void onClick(View view) {
        AnalyticsUtils.trackEvent(activity.tracker, "Pics Action", AnalyticsUtils.actionProperty("Retake"));
        activity.showPhotoChooser();
    }
}
