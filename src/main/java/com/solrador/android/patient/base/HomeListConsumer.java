package com.solrador.android.patient.base;

import java.util.List;

/**
 * Stateless shared instance. The argument is cast to List, so any other type throws.
 */
final class HomeListConsumer implements io.reactivex.b.d {
    private static final HomeListConsumer instance = new HomeListConsumer();

    private HomeListConsumer() {}

    public static io.reactivex.b.d create() {
        return instance;
    }

    @Override
    public void a(final Object p) {
        HomeActivity.access$3200((List) p);
    }
}
