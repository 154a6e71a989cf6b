package com.solrador.android.patient.base;

import com.solrador.android.patient.model.Call;

/**
 * Stores the caller's array itself, not a copy, so both sides see the same elements.
 */
final class HomeCallFlagsConsumer implements io.reactivex.b.d {
    private final boolean[] flags;

    private HomeCallFlagsConsumer(final boolean[] flags) {
        this.flags = flags;
    }

    public static io.reactivex.b.d create(final boolean[] flags) {
        return new HomeCallFlagsConsumer(flags);
    }

    @Override
    public void a(final Object p) {
        HomeActivity.access$3300(flags, (Call) p);
    }
}
