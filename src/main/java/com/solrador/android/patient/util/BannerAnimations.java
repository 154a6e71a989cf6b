package com.solrador.android.patient.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class BannerAnimations {
    private BannerAnimations() {
    }

    /**
     * Slides the first view in and the second one out, leaving the second one GONE.
     */
    public static void switchViews(Context context, View show, View hide) {
        hide.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right));
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
        show.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
    }
}
