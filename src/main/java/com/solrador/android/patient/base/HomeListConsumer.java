package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Stateless shared instance. The refreshed list is ignored, as in HomeActivity.
 */
final class HomeListConsumer implements Consumer {
    private static final HomeListConsumer instance = new HomeListConsumer();

    private HomeListConsumer() {}

    public static Consumer create() {
        return instance;
    }

    @Override
    public void accept(final Object p) {
        // HomeActivity ignores the refreshed list; only the refresh itself matters.
    }
}
