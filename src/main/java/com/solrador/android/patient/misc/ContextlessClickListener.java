/*
 * Click listener that passes each click and its view to ActivityLauncher.onViewClicked together
 * with the BaseActivity captured at create, so the launcher receives an activity rather than a
 * plain Context.
 */
package com.solrador.android.patient.misc;

import android.view.View;

import com.solrador.android.patient.base.BaseActivity;

final class ContextlessClickListener implements View.OnClickListener {
    private final BaseActivity activity;

    private ContextlessClickListener(final BaseActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final BaseActivity activity) {
        return new ContextlessClickListener(activity);
    }

    public void onClick(final View v) {
        ActivityLauncher.onViewClicked(activity, v);
    }
}
