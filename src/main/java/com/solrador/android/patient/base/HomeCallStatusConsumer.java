/*
 * RxJava consumer that casts each emitted item to Call and passes it to
 * HomeActivity.onCallStatusChanged. An item that is not a Call fails the cast with a
 * ClassCastException inside accept.
 */
package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

import com.solrador.android.patient.model.Call;

final class HomeCallStatusConsumer implements Consumer {
    private final HomeActivity activity;

    private HomeCallStatusConsumer(final HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(final HomeActivity activity) {
        return new HomeCallStatusConsumer(activity);
    }

    @Override
    public void accept(final Object p) {
        activity.onCallStatusChanged((Call) p);
    }
}
