package com.solrador.android.patient.base;

import io.reactivex.functions.Consumer;

import com.solrador.android.patient.model.Call;

/**
 * Stores the caller's array itself, not a copy, so both sides see the same elements.
 */
final class HomeCallFlagsConsumer implements Consumer {
    private final boolean[] flags;

    private HomeCallFlagsConsumer(final boolean[] flags) {
        this.flags = flags;
    }

    public static Consumer create(final boolean[] flags) {
        return new HomeCallFlagsConsumer(flags);
    }

    @Override
    public void accept(final Object p) {
        // Each call from the poll marks the stream as having delivered one.
        flags[0] = true;
    }
}
