/*
 * Stateless singleton RxJava error callback that discards every throwable. Passing it to subscribe
 * drops a stream's failures rather than letting them reach RxJava's global error handler.
 */
package com.solrador.android.patient.notification;

final class ErrorConsumer implements io.reactivex.functions.Consumer {
    private static final ErrorConsumer INSTANCE = new ErrorConsumer();

    private ErrorConsumer() {
    }

    public static io.reactivex.functions.Consumer instance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        // ignore
    }
}
