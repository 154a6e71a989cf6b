/*
 * Wraps a CreditCardInfoActivity as a dialog ActionCallback, so confirming the settings save
 * dialog calls the activity's finishOnConfirm and closes the screen.
 */
package com.solrador.android.patient.flow.shared.payment;

import com.solrador.android.patient.widget.ActionCallback;

final class FinishOnConfirm implements ActionCallback {

    private final CreditCardInfoActivity activity;

    private FinishOnConfirm(CreditCardInfoActivity activity) {
        this.activity = activity;
    }

    public static ActionCallback of(CreditCardInfoActivity activity) {
        return new FinishOnConfirm(activity);
    }

    @Override
    public void onAction() {
        activity.finishOnConfirm();
    }
}
