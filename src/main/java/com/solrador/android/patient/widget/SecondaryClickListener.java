/*
 * Click listener that forwards a secondary-button click to DialogBuilder.onSecondaryClick, which
 * dismisses, tracks and calls back.
 */
package com.solrador.android.patient.widget;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener {
    private final DialogBuilder builder;

    private SecondaryClickListener(DialogBuilder _builder) {
        builder = _builder;
    }

    public static View.OnClickListener create(DialogBuilder _builder) {
        return new SecondaryClickListener(_builder);
    }

    @Override
    public void onClick(View v) {
        builder.onSecondaryClick(v);
    }
}
