/*
 * Callbacks that the call views use to report taps on the provider card, call info, photo close,
 * share and save.
 */
package com.solrador.android.patient.flow.visitation.call.listener;

import android.graphics.Bitmap;

public interface CallListener {
    public void onProviderClicked();
    public void onCallInfoClicked();
    public void onCloseClicked();
    void onShareClicked();
    void onSaveBitmap(Bitmap bitmap);
}
