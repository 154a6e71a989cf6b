/*
 * Click listener that forwards a primary-button click to DialogBuilder.onPrimaryClick, which
 * dismisses, tracks and calls back.
 */
package com.solrador.android.patient.widget;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener {
    private final DialogBuilder builder;

    private PrimaryClickListener(DialogBuilder _builder) {
        builder = _builder;
    }

    public static View.OnClickListener create(DialogBuilder _builder) {
        return new PrimaryClickListener(_builder);
    }

    @Override
    public void onClick(View v) {
        builder.onPrimaryClick(v);
    }
}
