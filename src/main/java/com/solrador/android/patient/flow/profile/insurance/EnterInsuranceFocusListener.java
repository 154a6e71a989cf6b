/*
 * Passes focus gains and losses of the view it is attached to through to the enter-insurance
 * screen, so one handler can follow every field by checking the view and flag.
 */
package com.solrador.android.patient.flow.profile.insurance;

import android.view.View;

final class EnterInsuranceFocusListener implements View.OnFocusChangeListener {
    private final EnterInsuranceActivity activity;

    private EnterInsuranceFocusListener(EnterInsuranceActivity activity) {
        this.activity = activity;
    }

    public static View.OnFocusChangeListener create(EnterInsuranceActivity activity) {
        return new EnterInsuranceFocusListener(activity);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The view identifies which field changed, and hasFocus is true on gain and false on loss.
        activity.onFocusChange(view, hasFocus);
    }
}
