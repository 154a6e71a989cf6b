/*
 * Sends end-call and cancel-appointment requests for one Call through the RpcClient, each wrapped
 * in a lazy RxJava Single. Each Single runs a RequestCallable that calls back into request, so
 * nothing is sent until something subscribes. Timing values are kept in AtomicLong fields seeded
 * from the call, and endCall reads its start time and duration from them. The MD call type uses
 * the members endpoints; every other type uses the psych ones.
 */
package com.solrador.android.patient.flow.visitation.call.repository;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.CancelAppointmentRequest;
import com.solrador.android.patient.model.EndCallRequest;

import io.reactivex.Single;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

public class CallRepository {
    private RpcClient api;

    private AtomicLong segmentLength;
    private AtomicLong startTime;
    private AtomicLong elapsedSeconds;
    private Call call;

    private io.reactivex.disposables.Disposable subscription;

    public CallRepository(RpcClient api, Call call) {
        this.api = api;
        this.call = call;
        this.startTime = new AtomicLong(0);
        if(call.getStart_time() > 0) {
            startTime.getAndSet(call.getStart_time());
        }

        this.segmentLength = new AtomicLong(call.getSegment_length());
        this.startTime = new AtomicLong(call.getStart_time());
        this.elapsedSeconds = new AtomicLong(0);
    }

    private void disposeSubscription() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * Makes the RPC call synchronously on the calling thread. Any Throwable is wrapped in an
     * IOException and rethrown without being declared, so Single.fromCallable reports it through
     * onError. sneakyThrow never returns; the throw keyword is there only to satisfy the compiler.
     */
    Object request(String method, Class resultType, Object request) {
        try {
            return api.call(method, resultType, request);
        } catch (Throwable e) {
            throw CallRepository.<RuntimeException>sneakyThrow(new IOException(e));
        }

    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception passes through unchanged.
        throw (T) thrown;
    }

    /**
     * The returned Callable does no work until the Single invokes it on subscription.
     */
    private Callable createCallable(String method, Class resultType, Object request) {
        return RequestCallable.create(this, method, resultType, request);
    }

    public Single endCall(CallEndStatus status) {
        // Disposes the stored subscription if there is one; a null one is skipped.
        disposeSubscription();

        // The duration is the current value of elapsedSeconds, which the constructor sets to zero.
        long duration = this.elapsedSeconds.get();
        // The end time is the current wall-clock time in seconds, like the stored start time, sent
        // beside the local duration.
        EndCallRequest request = new EndCallRequest(call.getCall_id(), duration, this.startTime.get(), System.currentTimeMillis() / 1000L, 1, status);

        String method;
        // Only CallType.MD uses members.end_call; any other type goes to the psych endpoint.
        if (call.getCallType() == CallType.MD) {
            method = "members.end_call";
        } else {
            method = "members.psych.end_call";
        }
        // Asks for a Call as the response; the Single emits it or the error raised by request.
        return Single.fromCallable(createCallable(method, Call.class, request));
    }

    public Single cancelAppointment(boolean notificationPreference) {
        Single result;
        // A call that is not an appointment is ended with MEMBER_CANCELLED status through endCall
        // and its endpoints.
        if (!call.isAppointment()) {
            result = endCall(CallEndStatus.MEMBER_CANCELLED);
        } else {
            String method;
            if (call.getCallType() == CallType.MD) {
                method = "members.cancel_appointment";
            } else {
                method = "members.psych.cancel_appointment";
            }
            // MD cancellations send 0 as the id; other types send the real id. For example, a
            // PSYCH call with id 42 sends 42, while an MD call sends 0.
            int callId = call.getCallType() == CallType.MD ? 0 : call.getCall_id();
            CancelAppointmentRequest request = new CancelAppointmentRequest(notificationPreference, callId);
            result = Single.fromCallable(createCallable(method, Call.class, request));
        }
        return result;
    }

}
