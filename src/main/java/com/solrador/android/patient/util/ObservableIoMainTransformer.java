package com.solrador.android.patient.util;

import io.reactivex.m;
import io.reactivex.q;
import io.reactivex.r;

/**
 * Shared {@code r} instance that applies the app's standard schedulers to an upstream {@code m}.
 */
final class ObservableIoMainTransformer implements r {
    private static final ObservableIoMainTransformer INSTANCE = new ObservableIoMainTransformer();

    private ObservableIoMainTransformer() {}

    /**
     * The transformer holds no state, so one instance serves every caller.
     */
    public static r getInstance() {
        return INSTANCE;
    }

    @Override
    public q a(m upstream) {
        // Unlike the flowable version, this passes io.reactivex.d.a_2.b(), not a(), to b.
        return upstream.b(io.reactivex.d.a_2.b())
                .a(io.reactivex.a.b.a_2.a());
    }
}
