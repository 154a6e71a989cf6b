package com.solrador.android.patient.base;

/**
 * Stateless shared instance. The argument must be a Throwable, or the cast throws.
 */
final class HomeErrorConsumer implements io.reactivex.b.d {
    private static final HomeErrorConsumer instance = new HomeErrorConsumer();

    private HomeErrorConsumer() {}

    public static io.reactivex.b.d create() {
        return instance;
    }

    @Override
    public void a(final Object p) {
        HomeActivity.access$3100((Throwable) p);
    }
}
