/*
 * Checks that ending a call sends an end time in the same unit as the call's start time. An
 * anonymous RpcClient records the arguments of its one call and answers with an empty Call, so
 * CallRepository runs without a network. The test then reads the start and end fields back from
 * the recorded object.
 */
package com.solrador.android.patient.flow.visitation.call.repository;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.solrador.android.patient.api.RpcClient;
import com.solrador.android.patient.model.Call;
import com.solrador.android.patient.model.CallEndStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallRepositoryTest {

    @Test
    public void endCallSendsTheEndTimeInSecondsLikeTheStartTime() throws Exception {
        final Object[] sent = new Object[1];
        RpcClient client = new RpcClient(RuntimeEnvironment.getApplication(), null, null, null) {
            @Override
            public <T> T call(String method, Class<T> cls, Object args) {
                sent[0] = args;
                return cls.cast(new Call());
            }
        };
        Call call = new Gson().fromJson("{\"call_id\":5,\"start_time\":1700000000}", Call.class);

        new CallRepository(client, call).endCall(CallEndStatus.NORMAL).test().assertNoErrors();

        long start = ReflectionHelpers.getField(sent[0], "start_time");
        long end = ReflectionHelpers.getField(sent[0], "end_time");
        // A seconds reading taken now lies after the start and well under 10^9 seconds past it. A
        // millisecond reading would be about a thousand times the start and would break the bound.
        assertTrue(end >= start && end - start < 1000000000L);
    }
}
