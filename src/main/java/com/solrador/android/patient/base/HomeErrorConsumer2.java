package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

/**
 * Shared instance with no state; stream errors are ignored, as in HomeActivity.
 */
final class HomeErrorConsumer2 implements Consumer {
    private static final HomeErrorConsumer2 instance = new HomeErrorConsumer2();

    private HomeErrorConsumer2() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        // HomeActivity ignores errors of the countdown timer.
    }
}
