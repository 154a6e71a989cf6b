package com.solrador.android.patient.notification;

/**
 * Shared stateless instance whose a discards its argument, so fetch failures in GcmIntentService
 * pass silently.
 */
final class ErrorConsumer implements io.reactivex.b.d {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static io.reactivex.b.d instance() {
        return INSTANCE;
    }

    @Override
    public void a(Object throwable) {
        // ignore
    }
}
