package com.solrador.android.patient.flow.profile.employer.add;

import com.solrador.android.patient.misc.AppointmentScheduler;

/**
 * Shared stateless callback for serviceability checks whose outcome this flow does not use.
 */
final class NoOpActionCallback implements AppointmentScheduler.ServiceabilityCallback {
    private static final NoOpActionCallback INSTANCE = new NoOpActionCallback();

    private NoOpActionCallback() {}
    public static AppointmentScheduler.ServiceabilityCallback getInstance() { return INSTANCE; }

    @Override public void onChecked() {
        // nothing to do once the check has finished
    }
}
