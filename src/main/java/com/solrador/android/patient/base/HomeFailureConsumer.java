package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

/**
 * Shared instance with no state; passes stream errors to HomeActivity.handleFailure.
 */
final class HomeFailureConsumer implements Consumer {
    private static final HomeFailureConsumer instance = new HomeFailureConsumer();

    private HomeFailureConsumer() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        HomeActivity.handleFailure((Throwable) value);
    }
}
