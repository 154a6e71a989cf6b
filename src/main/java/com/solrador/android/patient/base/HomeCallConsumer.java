package com.solrador.android.patient.base;

import com.solrador.android.patient.model.Call;

/**
 * Each value must be a Call, or the cast throws. It is forwarded to onCallStatusChanged.
 */
final class HomeCallConsumer implements io.reactivex.b.d {
    private final HomeActivity activity;

    private HomeCallConsumer(final HomeActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.b.d create(final HomeActivity activity) {
        return new HomeCallConsumer(activity);
    }

    @Override
    public void a(final Object p) {
        activity.onCallStatusChanged((Call) p);
    }
}
