package com.solrador.android.patient.util;

import io.reactivex.FlowableTransformer;

/**
 * Shared {@code FlowableTransformer} instance that applies the app's standard schedulers to an upstream
 * {@code io.reactivex.Flowable}.
 */
final class FlowableIoMainTransformer implements FlowableTransformer {
    private static final FlowableIoMainTransformer INSTANCE = new FlowableIoMainTransformer();

    private FlowableIoMainTransformer() {}

    /**
     * The transformer holds no state, so one instance serves every caller.
     */
    public static FlowableTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public org.reactivestreams.Publisher apply(io.reactivex.Flowable upstream) {
        // Unlike the observable version, this passes Schedulers.computation(), not io(), to subscribeOn.
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
