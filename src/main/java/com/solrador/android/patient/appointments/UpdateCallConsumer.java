/*
 * Used as a doOnNext step in findCall to write each matched call back into the repository's cache,
 * replacing the entry with the same id.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.Call;

final class UpdateCallConsumer implements io.reactivex.functions.Consumer {
    private final AppointmentRepository repository;

    private UpdateCallConsumer(AppointmentRepository repository) {
        this.repository = repository;
    }

    public static io.reactivex.functions.Consumer of(AppointmentRepository repository) {
        return new UpdateCallConsumer(repository);
    }

    @Override
    public void accept(Object call) {
        // If no cached call has that id, the cache is left unchanged.
        repository.updateCall((Call) call);
    }
}
