package com.solrador.android.patient.base.di;

import android.app.Activity;

/**
 * Base of the subcomponent modules: keeps the activity the module builds its views for.
 */
public class ActivityHolder {
    protected final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
