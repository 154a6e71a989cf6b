package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.model.call.TokenInfo;

final class TokenInfoConsumer implements io.reactivex.b.d {

    private final PreAppointmentActivity activity;

    private TokenInfoConsumer(PreAppointmentActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.b.d create(PreAppointmentActivity activity) {
        return new TokenInfoConsumer(activity);
    }

    /**
     * Each emitted value must be a TokenInfo, or the cast throws ClassCastException.
     */
    @Override
    public void a(Object o) {
        activity.onTokenReceived((TokenInfo) o);
    }
}
