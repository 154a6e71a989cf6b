/*
 * Touch listener that ties one ImageView to the static HomeActivity.onIconTouch, passing that
 * image, the touched view and the event. Whatever onIconTouch returns tells Android whether the
 * touch was consumed.
 */
package com.solrador.android.patient.base;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class HomeImageTouchListener implements View.OnTouchListener {
    private final ImageView imageView;

    private HomeImageTouchListener(final ImageView imageView) {
        this.imageView = imageView;
    }

    public static View.OnTouchListener create(final ImageView imageView) {
        return new HomeImageTouchListener(imageView);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return HomeActivity.onIconTouch(imageView, v, event);
    }
}
