/*
 * Hands each emitted value, cast to a raw List, to launchEmployerStack on the DeeplinkActivity
 * fixed at creation; a value that is not a List throws ClassCastException.
 */
package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

import java.util.List;

final class DeeplinkListConsumer implements Consumer {
    private final DeeplinkActivity activity;

    private DeeplinkListConsumer(DeeplinkActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(DeeplinkActivity activity) {
        return new DeeplinkListConsumer(activity);
    }

    @Override
    public void accept(Object objects) {
        activity.launchEmployerStack((List) objects);
    }
}
