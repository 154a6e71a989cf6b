package com.solrador.android.patient.util;

import io.reactivex.e_2;

/**
 * Shared {@code e_2} instance that applies the app's standard schedulers to an upstream
 * {@code io.reactivex.b_2}.
 */
final class FlowableIoMainTransformer implements e_2 {
    private static final FlowableIoMainTransformer INSTANCE = new FlowableIoMainTransformer();

    private FlowableIoMainTransformer() {}

    /**
     * The transformer holds no state, so one instance serves every caller.
     */
    public static e_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public org.a.b_2 a(io.reactivex.b_2 upstream) {
        // Unlike the observable version, this passes io.reactivex.d.a_2.a(), not b(), to b.
        return upstream.b(io.reactivex.d.a_2.a())
                .a(io.reactivex.a.b.a_2.a());
    }
}
