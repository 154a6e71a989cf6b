/*
 * Loads the member's scheduled appointments over RPC, keeps them in a CallCache and exposes RxJava
 * streams over them. getUpcomingCalls reads from the cache when it holds calls and otherwise
 * fetches, storing the fetched list through SetCallsConsumer. findCall always fetches, writes the
 * matching call into the cache and then empties the cache. acceptAppointment sends the accept RPC
 * and drops the accepted call from the cache. The helper classes call back into the
 * package-private fetchCalls, updateCalls, clearCalls and updateCall, so the cache is the state
 * they all share.
 */
package com.solrador.android.patient.appointments;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.PublishHolder;
import com.solrador.android.patient.model.AcceptAppointmentRequest;
import com.solrador.android.patient.model.AcceptAppointmentResponse;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.GetScheduledAppointmentsResponse;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AppointmentRepository {
    private PublishHolder api;
    private RpcClient rpcClient;
    private CallCache callCache = new CallCache();

    public AppointmentRepository(PublishHolder api, RpcClient rpcClient) {
        this.api = api;
        this.rpcClient = rpcClient;
    }

    protected static io.reactivex.functions.Predicate upcomingPredicate(int minutes) {
        return UpcomingCallPredicate.of(minutes);
    }

    private Flowable fetchCallsFromServer() {
        return Flowable.fromCallable(callsLoader())
                .doOnNext(SetCallsConsumer.of(this));
    }

    private Callable callsLoader() {
        return LoadCallsCallable.of(this);
    }

    public Flowable getUpcomingCalls(int minutes) {
        Flowable calls;
        // A non-empty cache is used as is and no request is made. An empty one triggers a server
        // fetch, whether it was never filled, was emptied by findCall, or was cleared by a failed
        // fetch.
        if(callCache.getCalls().size() > 0) {
            calls = Flowable.fromArray(callCache.getCalls().toArray(new Call[callCache.getCalls().size()]));
        }
        else {
            calls = fetchCallsFromServer().flatMapIterable(ListIterableMapper.instance());
        }
        // Emits at most the first call, in list order, that the upcoming predicate accepts; if
        // none match, the Flowable completes empty.
        Flowable upcoming = calls.filter(upcomingPredicate(minutes)).take(1L);
        return upcoming;
    }

    public Flowable pollCalls(int minutes) {
        return getUpcomingCalls(minutes);
    }

    /**
     * On the one emitted list, the matched call is written into the cache first, and the whole
     * cache is then emptied on completion, so the next getUpcomingCalls fetches again.
     */
    public Flowable findCall(Call call) {
        return Flowable.fromCallable(callsLoader())
                .flatMapMaybe(CallFinder.of(call))
                .doOnComplete(ClearCallsAction.of(this))
                .doOnNext(UpdateCallConsumer.of(this));
    }

    public Single acceptAppointment(final AcceptAppointmentRequest request, final CallType callType) {
        return Single.create(AcceptAppointmentOnSubscribe.create(this, callType, request));
    }

    List<Call> fetchCalls() {
        try {
            ArrayList<Call> calls = new ArrayList<>();
            RpcClient rpcClient = this.rpcClient;
            // Any exception here, including a null response failing on toIterable, lands in the
            // catch and yields an empty list, so callers see a failed fetch as no appointments.
            GetScheduledAppointmentsResponse response = rpcClient.call("members.get_scheduled_appointments", GetScheduledAppointmentsResponse.class, null);
            for(Call call:response.toIterable()) {
                if(call != null) {
                    calls.add(call);
                }
            }
            return calls;
        } catch (Throwable throwable) {
            return new ArrayList<>();
        }
    }

    void sendAcceptRequest(final CallType callType, final AcceptAppointmentRequest request, final SingleEmitter emitter) {
        try {
            String rpcResource = "members.accept_appointment";
            // A null callType makes this switch throw a NullPointerException, which ends in
            // onError. Both listed types share the psych resource, and every other type keeps the
            // default.
            switch (callType) {
                case PSYCHIATRIST:
                case PSYCH:
                    rpcResource = "members.psych.accept_appointment";
            }
            RpcClient rpcClient = this.rpcClient;
            AcceptAppointmentResponse acceptResponse = rpcClient.call(rpcResource, AcceptAppointmentResponse.class, request);
            // The accepted call leaves the cache before emitter.onSuccess gets the response.
            callCache.removeCall(acceptResponse.getCall());
            emitter.onSuccess(acceptResponse);
        }
        catch (Throwable throwable) {
            // Once the subscriber has disposed, the error is dropped instead of being passed to
            // the emitter.
            if(!emitter.isDisposed()) {
                emitter.onError(throwable);
            }
        }
    }

    /**
     * A non-empty list is stored by reference, so later cache edits change the caller's list. An
     * empty list instead empties the list currently held.
     */
    void updateCalls(List<Call> calls) {
        if(calls.size() > 0) {
            callCache.setCalls(calls);
        }
        else {
            callCache.clear();
        }
    }

    void clearCalls() {
        callCache.clear();
    }

    public void removeCall(Call call) {
        callCache.removeCall(call);
    }

    void updateCall(Call call) {
        callCache.replaceCall(call);
    }
}
