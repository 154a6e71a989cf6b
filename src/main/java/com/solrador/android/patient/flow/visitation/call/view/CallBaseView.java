/*
 * Base for the call screen's views. It stores the CallListener that subclasses forward clicks to,
 * and it tracks attachment with its own flag.
 */
package com.solrador.android.patient.flow.visitation.call.view;

import android.content.Context;

import com.solrador.android.patient.base.BaseInsuranceView;
import com.solrador.android.patient.flow.visitation.call.listener.CallListener;

public abstract class CallBaseView extends BaseInsuranceView {

    protected CallListener listener;

    /**
     * Starts false, becomes true on attach and false again on detach.
     */
    private boolean attached;

    public CallBaseView(Context context, CallListener listener) {
        super(context);
        this.listener = listener;
        attached = false;
    }

    @Override
    public boolean isAttachedToWindow() {
        return attached;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
