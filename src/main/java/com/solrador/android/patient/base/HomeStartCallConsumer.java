package com.solrador.android.patient.base;

import com.solrador.android.patient.model.Call;

import io.reactivex.functions.Consumer;

/**
 * Hands each Long from the stream, along with the position and call fixed at creation, to
 * startCall; other types fail the cast.
 */
final class HomeStartCallConsumer implements Consumer {
    private final HomeActivity activity;
    private final int position;
    private final Call call;

    private HomeStartCallConsumer(HomeActivity activity, int position, Call call) {
        this.activity = activity;
        this.position = position;
        this.call = call;
    }

    public static Consumer create(HomeActivity activity, int position, Call call) {
        return new HomeStartCallConsumer(activity, position, call);
    }

    @Override
    public void accept(Object value) {
        activity.startCall(position, call, (Long) value);
    }
}
