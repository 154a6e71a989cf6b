package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

/**
 * Shared instance with no state; stream errors are ignored, as in HomeActivity.
 */
final class HomeFailureConsumer implements Consumer {
    private static final HomeFailureConsumer instance = new HomeFailureConsumer();

    private HomeFailureConsumer() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        // HomeActivity ignores errors of the appointment poll.
    }
}
