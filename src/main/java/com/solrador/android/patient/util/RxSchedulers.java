package com.solrador.android.patient.util;

import io.reactivex.e_2;
import io.reactivex.r;

public final class RxSchedulers {
    /**
     * Both getters return the same shared instance on every call.
     */
    public static r getObservableTransformer() {
        return ObservableIoMainTransformer.getInstance();
    }

    public static e_2 getFlowableTransformer() {
        return FlowableIoMainTransformer.getInstance();
    }
}
