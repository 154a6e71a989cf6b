/*
 * Adapts ProceedCallback to ActivityLauncher.runProceed: create captures the API, the activity and
 * two flags, and onFinished passes them through unchanged.
 */
package com.solrador.android.patient.misc;

import com.solrador.android.patient.api.MemberApi;
import com.solrador.android.patient.base.BaseActivity;
import com.solrador.android.patient.misc.schedule.ProceedCallback;

final class CallbackFactory implements ProceedCallback {
    private final MemberApi api;
    private final BaseActivity activity;
    private final boolean flagOne;
    private final boolean flagTwo;

    private CallbackFactory(final MemberApi api, final BaseActivity activity, final boolean flagOne, final boolean flagTwo) {
        this.api = api;
        this.activity = activity;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
    }

    public static ProceedCallback create(final MemberApi api, final BaseActivity activity, final boolean flagOne, final boolean flagTwo) {
        return new CallbackFactory(api, activity, flagOne, flagTwo);
    }

    /**
     * No state changes between calls, so every finish signal starts the proceed step anew with the
     * same values.
     */
    public void onFinished() {
        ActivityLauncher.runProceed(api, activity, flagOne, flagTwo);
    }
}
