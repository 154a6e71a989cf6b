/*
 * Passes each error from a stream to onError on the DeeplinkActivity given at creation; a value
 * that is not a Throwable fails the cast.
 */
package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

final class DeeplinkErrorConsumer implements Consumer {
    private final DeeplinkActivity activity;

    private DeeplinkErrorConsumer(DeeplinkActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(DeeplinkActivity activity) {
        return new DeeplinkErrorConsumer(activity);
    }

    @Override
    public void accept(Object throwable) {
        activity.onError((Throwable) throwable);
    }
}
