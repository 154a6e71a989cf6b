package com.solrador.android.patient.flow.visitation.call;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.misc.AnalyticsUtils;

class IncallActivity$11 implements OnClickListener {

    final IncallActivity activity;

    IncallActivity$11(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Pics button: logs under the current screen's action name, then opens the photo chooser.
     */
    public void onClick(View view) {
        AnalyticsUtils.trackEvent(activity.tracker, activity.getActionName(), AnalyticsUtils.actionProperty("Pics"));
        activity.showPhotoChooser();
    }
}
