/*
 * Used as a doOnNext step to store each fetched list in the repository's cache before it flows on.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.Call;

import java.util.List;

final class SetCallsConsumer implements io.reactivex.functions.Consumer {
    private final AppointmentRepository repository;

    private SetCallsConsumer(AppointmentRepository repository) {
        this.repository = repository;
    }

    public static io.reactivex.functions.Consumer of(AppointmentRepository repository) {
        return new SetCallsConsumer(repository);
    }

    @Override
    public void accept(Object calls) {
        // The cast assumes the upstream emits a List<Call>. An empty list clears the cache rather
        // than being stored.
        repository.updateCalls((List<Call>) calls);
    }
}
