/*
 * Click listener that forwards each click, with the clicked view, to
 * ActivityLauncher.onContextClicked along with the Context captured at create.
 */
package com.solrador.android.patient.misc;

import android.content.Context;
import android.view.View;

final class ContextClickListener implements View.OnClickListener {
    private final Context context;

    private ContextClickListener(final Context context) {
        this.context = context;
    }

    public static View.OnClickListener create(final Context context) {
        return new ContextClickListener(context);
    }

    public void onClick(final View v) {
        ActivityLauncher.onContextClicked(context, v);
    }
}
