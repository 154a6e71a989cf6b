/*
 * Click handler that forwards to onBannerClick on HomeActivity with the Call captured at creation
 * and the clicked view, so each card can carry its own call.
 */
package com.solrador.android.patient.base;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrador.android.patient.model.Call;

final class HomeCallCardClickListener implements OnClickListener {
    private final HomeActivity activity;
    private final Call call;

    private HomeCallCardClickListener(HomeActivity activity, Call call) {
        this.activity = activity;
        this.call = call;
    }

    public static OnClickListener create(HomeActivity activity, Call call) {
        return new HomeCallCardClickListener(activity, call);
    }

    @Override
    public void onClick(View view) {
        activity.onBannerClick(call, view);
    }
}
