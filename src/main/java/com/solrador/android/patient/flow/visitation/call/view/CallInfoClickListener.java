/*
 * Click listener that CallInfoView attaches to its action view. Each click calls the view's
 * package-private onActionClicked, which notifies the CallListener.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.view.View;

final class CallInfoClickListener implements View.OnClickListener {
    private final CallInfoView owner;

    private CallInfoClickListener(final CallInfoView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(final CallInfoView owner) {
        return new CallInfoClickListener(owner);
    }


    @Override
    public void onClick(final View click) {
        owner.onActionClicked(click);
    }
}
