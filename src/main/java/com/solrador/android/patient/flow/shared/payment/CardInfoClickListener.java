/*
 * Forwards every click on the view it is attached to to CreditCardInfoActivity.onSaveClick,
 * passing the clicked view; create is the only way to build one.
 */
package com.solrador.android.patient.flow.shared.payment;

import android.view.View;

final class CardInfoClickListener implements View.OnClickListener {


    private final CreditCardInfoActivity activity;


    private CardInfoClickListener(CreditCardInfoActivity activity) {
        this.activity = activity;
    }


    public static View.OnClickListener create(CreditCardInfoActivity activity) {
        return new CardInfoClickListener(activity);
    }


    @Override
    public void onClick(View v) {
        activity.onSaveClick(v);
    }

}
