package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

import com.crashlytics.android.Crashlytics;

/**
 * Holds no state, so one shared instance serves every timer; errors are logged.
 */
final class ErrorConsumer implements io.reactivex.functions.Consumer {

    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Object error) {
        Crashlytics.logException((Throwable) error);
    }
}
