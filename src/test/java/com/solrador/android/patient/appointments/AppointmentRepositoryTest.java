/*
 * Replaces RpcClient with a subclass that counts its calls and returns a canned response holding
 * one appointment, call_id 7. It then asks AppointmentRepository twice for upcoming calls. It
 * checks that both answers are call 7 while the RPC ran only once.
 */
package com.solrador.android.patient.appointments;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.di.PatientPreferences;
import com.solrador.android.patient.di.SessionManager;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.GetScheduledAppointmentsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppointmentRepositoryTest {
    private int fetches;

    /** The first lookup loads the scheduled calls; later ones are answered from the cache. */
    @Test public void upcomingCallsComeFromCacheAfterFirstFetch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The override skips the network: any method name returns the same JSON, parsed into
        // whatever class the caller asks for.
        RpcClient rpc = new RpcClient(context, SessionManager.create(context), PatientPreferences.create(context), null) {
            @Override public <T> T call(String method, Class<T> cls, Object args) {
                fetches++;
                return new Gson().fromJson("{\"doctor_appointments\":[{\"call_id\":7,\"doctor_id\":3,\"appointment_time\":100}]}", cls);
            }
        };
        // The repository gets null for its first argument, so only the stubbed RPC can supply
        // data.
        AppointmentRepository repository = new AppointmentRepository(null, rpc);

        // blockingFirst waits for the first emitted item. The cast expects a single Call, not the
        // whole response.
        Call first = (Call) repository.getUpcomingCalls(15).blockingFirst();
        Call second = (Call) repository.getUpcomingCalls(15).blockingFirst();

        assertEquals(7, first.getCall_id());
        assertEquals(7, second.getCall_id());
        // A count of 2 would mean the second lookup went back to the RPC instead of the cache.
        assertEquals(1, fetches);
    }
}
