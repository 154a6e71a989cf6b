package com.solrador.android.patient.appointments;

/**
 * Empties the repository's call cache each time run() runs. It holds no state besides the
 * repository.
 */
final class ClearCallsAction implements io.reactivex.functions.Action {
    private final AppointmentRepository repository;

    private ClearCallsAction(AppointmentRepository repository) {
        this.repository = repository;
    }

    public static io.reactivex.functions.Action of(AppointmentRepository repository) {
        return new ClearCallsAction(repository);
    }

    @Override
    public void run() {
        repository.clearCalls();
    }
}
