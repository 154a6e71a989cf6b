/*
 * Receives the result of the video-client assignment in assignVideoClient, casts it to TokenInfo
 * and hands it to the activity's onTokenReceived; a value of another type fails with
 * ClassCastException.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import com.solrador.android.patient.model.call.TokenInfo;

final class TokenInfoConsumer implements io.reactivex.functions.Consumer {

    private final PreAppointmentActivity activity;

    private TokenInfoConsumer(PreAppointmentActivity activity) {
        this.activity = activity;
    }

    public static io.reactivex.functions.Consumer create(PreAppointmentActivity activity) {
        return new TokenInfoConsumer(activity);
    }

    @Override
    public void accept(Object o) {
        activity.onTokenReceived((TokenInfo) o);
    }
}
