/*
 * Cancelable dialog with a transparent theme, holding a single image centered horizontally. When
 * shown, the image spins without end. Failures while showing or starting the animation go to
 * Crashlytics instead of propagating.
 */
package com.solrador.android.patient.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrador.android.patient.R;

public class LoadingDialog extends Dialog {
    private ImageView spinnerImage;

    /**
     * The layout argument goes to setImageResource, so it must be a drawable resource id, not a
     * layout id.
     */
    public LoadingDialog(Context context, int layout) {
        super(context, R.style.TransparentDialogTheme);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);

        setTitle(null);
        setCancelable(true);
        // With no cancel listener, back or outside-touch cancellation only dismisses the dialog.
        setOnCancelListener(null);
        LinearLayout layoutPane = new LinearLayout(context);
        layoutPane.setOrientation(LinearLayout.VERTICAL);
        // The image spans the full width and wraps its height, and the same params place the pane
        // in the window.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerImage = new ImageView(context);
        spinnerImage.setImageResource(layout);
        layoutPane.addView(spinnerImage, params);
        addContentView(layoutPane, params);
    }

    @Override
    public void show() {
        try {
            super.show();
            // One turn is 0 to -360 degrees, counterclockwise around the image's center, at
            // constant speed, taking 800 ms and repeating forever.
            RotateAnimation anim = new RotateAnimation(0.0f, -360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setDuration(800);

            spinnerImage.setAnimation(anim);
            spinnerImage.startAnimation(anim);
        } catch(Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }
}
