package com.solrador.android.patient.flow.visitation;

import io.reactivex.functions.Consumer;

/**
 * A single stateless instance shared by every subscriber. The emitted item must be a Throwable.
 */
final class ErrorConsumer
        implements Consumer {

    private static final ErrorConsumer INSTANCE;

    static {
        INSTANCE = new ErrorConsumer();
    }

    private ErrorConsumer() {
    }

    @Override
    public void accept(Object o) {
        WaitingActivity.access$3300((Throwable) o);
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }
}
