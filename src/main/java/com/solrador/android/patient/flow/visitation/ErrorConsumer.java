package com.solrador.android.patient.flow.visitation;

import io.reactivex.functions.Consumer;

/**
 * A single stateless instance shared by every subscriber. Each emitted Throwable is dropped.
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
        // Errors while fetching the token are ignored.
    }

    public static Consumer getInstance() {
        return INSTANCE;
    }
}
