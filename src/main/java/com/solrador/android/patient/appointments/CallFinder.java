package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.Call;

import java.util.List;

// Emits the fetched call that has the same id as the given one, or nothing.
final class CallFinder implements io.reactivex.functions.Function {
    private final Call call;

    private CallFinder(Call call) {
        this.call = call;
    }

    public static io.reactivex.functions.Function of(Call call) {
        return new CallFinder(call);
    }

    @Override
    public Object apply(Object calls) {
        // Ids are compared with ==, and the first match wins. An empty list ends the same way as a
        // missing id.
        for(Call model:(List<Call>) calls) {
            if (model.getCall_id()==call.getCall_id()) {
                return io.reactivex.Maybe.just(model);
            }
        }
        return io.reactivex.Maybe.empty();
    }
}
