package com.solrador.android.patient.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the views a screen adds in code. The subclass's fields are set after this constructor
 * runs, so the layout is built when the view is first attached, once it has a parent. Subclasses
 * override inflateLayout or initView (one step under two names).
 */
public abstract class BaseInsuranceView extends FrameLayout {
    private boolean inflated;

    public BaseInsuranceView(Context context) {
        super(context);
    }

    protected void inflateLayout() {
        initView();
    }

    protected void initView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflated = true;
            inflateLayout();
        }
    }
}
