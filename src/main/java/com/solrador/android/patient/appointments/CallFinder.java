package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.Call;

import java.util.List;

// Emits the fetched call that has the same id as the given one, or nothing.
final class CallFinder implements io.reactivex.b.e {
    private final Call call;

    private CallFinder(Call call) {
        this.call = call;
    }

    public static io.reactivex.b.e of(Call call) {
        return new CallFinder(call);
    }

    @Override
    public Object a(Object calls) {
        // Ids are compared with ==, and the first match wins. An empty list ends the same way as a
        // missing id.
        for(Call model:(List<Call>) calls) {
            if (model.getCall_id()==call.getCall_id()) {
                return io.reactivex.f.a(model);
            }
        }
        return io.reactivex.f.a();
    }
}
