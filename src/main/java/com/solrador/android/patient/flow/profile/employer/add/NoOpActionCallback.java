/*
 * Stateless shared ProceedCallback that ignores completion. The web client passes it to
 * checkServiceability, so the result of that call has no effect on navigation.
 */
package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.schedule.ProceedCallback;

final class NoOpActionCallback implements ProceedCallback {
    private static final NoOpActionCallback INSTANCE = new NoOpActionCallback();

    private NoOpActionCallback() {}
    public static ProceedCallback getInstance() { return INSTANCE; }

    @Override public void onFinished() {
        // nothing to do once the check has finished
    }
}
