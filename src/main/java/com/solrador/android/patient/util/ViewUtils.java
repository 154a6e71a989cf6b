package com.solrador.android.patient.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Fades the first view in and the second one out, leaving the second one GONE.
     */
    public static void crossFade(Context context, View show, View hide) {
        show.setVisibility(View.VISIBLE);
        show.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        hide.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        hide.setVisibility(View.GONE);
    }
}
