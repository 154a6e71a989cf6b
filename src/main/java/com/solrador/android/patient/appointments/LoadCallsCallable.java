/*
 * Defers repository.fetchCalls until the Callable runs. Flowable.fromCallable therefore does the
 * RPC at subscription time, once per subscription, not when the stream is built.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.Call;

import java.util.List;
import java.util.concurrent.Callable;

final class LoadCallsCallable implements Callable<List<Call>> {
    private final AppointmentRepository repository;

    private LoadCallsCallable(AppointmentRepository repository) {
        this.repository = repository;
    }

    public static Callable<List<Call>> of(AppointmentRepository repository) {
        return new LoadCallsCallable(repository);
    }

    @Override
    public List<Call> call() {
        // Does not throw on a fetch failure, since fetchCalls returns an empty list instead.
        return repository.fetchCalls();
    }
}
