/*
 * Forwards each message a Handler receives to the activity's handleMessage and returns its answer;
 * requestLocation builds its Handler with this callback so location poll results reach the
 * activity.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import android.os.Handler;
import android.os.Message;

final class MessageHandlerCallback implements Handler.Callback {

    private final PreAppointmentActivity activity;

    private MessageHandlerCallback(PreAppointmentActivity activity) {
        this.activity = activity;
    }

    public static Handler.Callback create(PreAppointmentActivity activity) {
        return new MessageHandlerCallback(activity);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return activity.handleMessage(msg);
    }
}
