package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.AcceptAppointmentRequest;
import com.solrador.android.patient.model.CallType;

import io.reactivex.n;
import io.reactivex.p;

/**
 * Holds what sendAcceptRequest needs until a() runs. Each run sends a new accept request.
 */
final class AcceptAppointmentOnSubscribe implements p {
    private final AppointmentRepository repository;
    private final CallType callType;
    private final AcceptAppointmentRequest request;

    private AcceptAppointmentOnSubscribe(AppointmentRepository repository, CallType callType, AcceptAppointmentRequest request) {
        this.repository = repository;
        this.callType = callType;
        this.request = request;
    }

    public static p create(AppointmentRepository repository, CallType callType, AcceptAppointmentRequest request) {
        return new AcceptAppointmentOnSubscribe(repository,callType,request);
    }

    /**
     * No error handling here: sendAcceptRequest catches every failure itself.
     */
    @Override
    public void a(n emitter) {
        repository.sendAcceptRequest(callType,request,emitter);
    }
}
