package com.solrador.android.patient.flow.visitation.call;

import android.view.View;
import android.view.View.OnClickListener;

class IncallActivity$13 implements OnClickListener {

    final IncallActivity activity;

    IncallActivity$13(IncallActivity activity) {
        this.activity = activity;
    }

    /**
     * Passing false to showVideoViews hides the video views on this click.
     */
    public void onClick(View view) {
        activity.showVideoViews(false);
    }
}
