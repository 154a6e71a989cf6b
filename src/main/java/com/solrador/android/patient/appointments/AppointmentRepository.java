package com.solrador.android.patient.appointments;

import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.appointments.api.PublishHolder;
import com.solrador.android.patient.model.AcceptAppointmentRequest;
import com.solrador.android.patient.model.AcceptAppointmentResponse;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallType;
import com.solrador.android.patient.model.GetScheduledAppointmentsResponse;

import io.reactivex.b_2;
import io.reactivex.m;
import io.reactivex.n;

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

    protected static io.reactivex.b.g upcomingPredicate(int minutes) {
        return UpcomingCallPredicate.of(minutes);
    }

    private b_2 fetchCallsFromServer() {
        return b_2.a(callsLoader())
                .a(SetCallsConsumer.of(this));
    }

    /**
     * Each call builds a new loader. The RPC fetch runs only when that loader is invoked.
     */
    private Callable callsLoader() {
        return LoadCallsCallable.of(this);
    }

    public b_2 getUpcomingCalls(int minutes) {
        b_2 calls;
        // An empty cache counts as not loaded and triggers a server fetch. A fetch that returns
        // nothing leaves the cache empty, so the next call fetches again.
        if(callCache.getCalls().size() > 0) {
            calls = b_2.a(callCache.getCalls().toArray(new Call[callCache.getCalls().size()]));
        }
        else {
            calls = fetchCallsFromServer().c(ListIterableMapper.instance());
        }
        b_2 upcoming = calls.a(upcomingPredicate(minutes)).a(1L);
        return upcoming;
    }

    /**
     * Always loads from the server and ignores whatever is cached.
     */
    public b_2 findCall(Call call) {
        return b_2.a(callsLoader())
                .d(CallFinder.of(call))
                .a(ClearCallsAction.of(this))
                .a(UpdateCallConsumer.of(this));
    }

    public m acceptAppointment(final AcceptAppointmentRequest request, final CallType callType) {
        return m.a(AcceptAppointmentOnSubscribe.create(this, callType, request));
    }

    /**
     * Null entries are dropped. Any failure, including the RPC throwing, gives an empty list
     * instead of an error.
     */
    List<Call> fetchCalls() {
        try {
            ArrayList<Call> calls = new ArrayList<>();
            RpcClient rpcClient = this.rpcClient;
            // This call sends no request body.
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

    void sendAcceptRequest(final CallType callType, final AcceptAppointmentRequest request, final n emitter) {
        try {
            String rpcResource = "members.accept_appointment";
            // No break is needed: PSYCHIATRIST falls through to PSYCH, and every other type keeps
            // the default resource.
            switch (callType) {
                case PSYCHIATRIST:
                case PSYCH:
                    rpcResource = "members.psych.accept_appointment";
            }
            RpcClient rpcClient = this.rpcClient;
            AcceptAppointmentResponse acceptResponse = rpcClient.call(rpcResource, AcceptAppointmentResponse.class, request);
            // The accepted call leaves the cache before emitter.a gets the response.
            callCache.removeCall(acceptResponse.getCall());
            emitter.a(acceptResponse);
        }
        catch (Throwable throwable) {
            if(!emitter.h_()) {
                emitter.a(throwable);
            }
        }
    }

    /**
     * An empty list empties the current list instead of swapping in the new one, so the cache
     * keeps its own list object.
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
