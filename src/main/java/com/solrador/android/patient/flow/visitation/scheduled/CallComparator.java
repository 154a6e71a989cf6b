/*
 * Orders Call objects by handing each pair to MyAppointmentsActivity.compareCalls; one stateless
 * instance is shared through getInstance, and the private constructor blocks other instances.
 */
package com.solrador.android.patient.flow.visitation.scheduled;

import com.solrador.android.patient.model.Call;

import java.util.Comparator;

final class CallComparator implements Comparator<Call> {

    private static final CallComparator instance = new CallComparator();

    private CallComparator() {
    }

    public static Comparator<Call> getInstance() {
        return instance;
    }

    public int compare(Call callA, Call callB) {
        return MyAppointmentsActivity.compareCalls(callA, callB);
    }
}
