package com.solrador.android.patient.util;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

/**
 * Shared {@code SingleTransformer} instance that applies the app's standard schedulers to an upstream {@code Single}.
 */
final class ObservableIoMainTransformer implements SingleTransformer {
    private static final ObservableIoMainTransformer INSTANCE = new ObservableIoMainTransformer();

    private ObservableIoMainTransformer() {}

    /**
     * The transformer holds no state, so one instance serves every caller.
     */
    public static SingleTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public SingleSource apply(Single upstream) {
        // Unlike the flowable version, this passes Schedulers.io(), not computation(), to subscribeOn.
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
