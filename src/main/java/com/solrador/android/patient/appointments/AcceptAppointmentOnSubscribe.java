/*
 * Wraps an accept-appointment call as an RxJava SingleOnSubscribe. The repository, call type and
 * request are captured at creation. Every subscription to the resulting Single hands its emitter
 * to the repository, which completes it.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.AcceptAppointmentRequest;
import com.solrador.android.patient.model.CallType;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Holds what sendAcceptRequest needs until subscribe() runs. Each run sends a new accept request.
 */
final class AcceptAppointmentOnSubscribe implements SingleOnSubscribe {
    private final AppointmentRepository repository;
    private final CallType callType;
    private final AcceptAppointmentRequest request;

    private AcceptAppointmentOnSubscribe(AppointmentRepository repository, CallType callType, AcceptAppointmentRequest request) {
        this.repository = repository;
        this.callType = callType;
        this.request = request;
    }

    /**
     * Returned as the plain SingleOnSubscribe interface, so callers can only pass it to
     * Single.create.
     */
    public static SingleOnSubscribe create(AppointmentRepository repository, CallType callType, AcceptAppointmentRequest request) {
        return new AcceptAppointmentOnSubscribe(repository,callType,request);
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        // Runs on the subscribing thread and blocks there until the repository's RPC returns; the
        // repository then calls onSuccess or onError on this emitter.
        repository.sendAcceptRequest(callType,request,emitter);
    }
}
