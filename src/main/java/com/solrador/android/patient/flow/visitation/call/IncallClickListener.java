/*
 * Adapts a View click to an IncallCallback: every click, whatever the view, is passed on to
 * onCancelClicked with that view, and create is the only way to build one because the constructor
 * is private.
 */
package com.solrador.android.patient.flow.visitation.call;

import com.solrador.android.patient.flow.visitation.call.IncallActivity.IncallCallback;
import android.view.View;

final class IncallClickListener implements View.OnClickListener {
    private final IncallCallback incallActivityClick;

    private IncallClickListener(IncallCallback incallActivityClick) {
        this.incallActivityClick = incallActivityClick;
    }

    public static View.OnClickListener create(IncallCallback incallCallback) {
        return new IncallClickListener(incallCallback);
    }

    @Override
    public void onClick(View v) {
        incallActivityClick.onCancelClicked(v);
    }
}
