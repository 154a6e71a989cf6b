package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

/**
 * Shared instance with no state; stream errors are ignored, as in HomeActivity.
 */
final class HomeCountdownErrorConsumer implements Consumer {
    private static final HomeCountdownErrorConsumer instance = new HomeCountdownErrorConsumer();

    private HomeCountdownErrorConsumer() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        // HomeActivity ignores errors of the countdown timer.
    }
}
