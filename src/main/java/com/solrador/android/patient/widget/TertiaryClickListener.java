/*
 * Click listener that forwards an extra-link click to DialogBuilder.onTertiaryClick, which
 * likewise dismisses, tracks and calls back.
 */
package com.solrador.android.patient.widget;

import android.view.View;

final class TertiaryClickListener implements View.OnClickListener {
    private final DialogBuilder builder;

    private TertiaryClickListener(DialogBuilder _builder) {
        builder = _builder;
    }

    public static View.OnClickListener create(DialogBuilder _builder) {
        return new TertiaryClickListener(_builder);
    }

    @Override
    public void onClick(View v) {
        builder.onTertiaryClick(v);
    }
}
