/*
 * Forwards each error a stream reports to DoDApplication.handleErrors through one shared stateless
 * instance; a value that is not a Throwable fails the cast.
 */
package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

final class ApplicationErrorConsumer implements Consumer {
    private static final ApplicationErrorConsumer instance = new ApplicationErrorConsumer();

    private ApplicationErrorConsumer() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        DoDApplication.handleErrors((Throwable) value);
    }
}
