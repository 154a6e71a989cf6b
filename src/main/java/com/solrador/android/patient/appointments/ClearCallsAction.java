package com.solrador.android.patient.appointments;

/**
 * Empties the repository's call cache each time a() runs. It holds no state besides the
 * repository.
 */
final class ClearCallsAction implements io.reactivex.b.a_2 {
    private final AppointmentRepository repository;

    private ClearCallsAction(AppointmentRepository repository) {
        this.repository = repository;
    }

    public static io.reactivex.b.a_2 of(AppointmentRepository repository) {
        return new ClearCallsAction(repository);
    }

    @Override
    public void a() {
        repository.clearCalls();
    }
}
