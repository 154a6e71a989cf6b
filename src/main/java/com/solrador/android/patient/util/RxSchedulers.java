/*
 * Hands out the shared transformers: Single subscribes on io, Flowable on computation, both
 * observing on the main thread.
 */
package com.solrador.android.patient.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.SingleTransformer;

public final class RxSchedulers {
    public static SingleTransformer getObservableTransformer() {
        return ObservableIoMainTransformer.getInstance();
    }

    public static FlowableTransformer getFlowableTransformer() {
        return FlowableIoMainTransformer.getInstance();
    }
}
