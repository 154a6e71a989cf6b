package com.solrador.android.patient.appointments;

import java.util.List;

// Hands a fetched list on as an iterable so it can be flattened into single calls.
final class ListIterableMapper implements io.reactivex.functions.Function {
    /**
     * It holds no state, so one shared instance serves every caller.
     */
    private static final ListIterableMapper INSTANCE = new ListIterableMapper();
    @Override
    public Object apply(Object calls) {
        // The list is passed on as is, without a copy.
        return (List) calls;
    }

    private ListIterableMapper() {

    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }
}
