/*
 * Binds a GcmIntentService to the push extras, so each item from an RxJava stream can open the
 * pre-appointment screen with those extras.
 */
package com.solrador.android.patient.notification;

import android.os.Bundle;

import com.solrador.android.patient.model.Call;

final class PreAppointmentConsumer implements io.reactivex.functions.Consumer {
    private final GcmIntentService service;
    private final Bundle bundle;

    private PreAppointmentConsumer(GcmIntentService service, Bundle bundle) {
        this.service = service;
        this.bundle = bundle;
    }

    public static io.reactivex.functions.Consumer create(GcmIntentService service, Bundle bundle) {
        return new PreAppointmentConsumer(service, bundle);
    }

    /**
     * Each emitted item must be a Call; any other type throws ClassCastException.
     */
    @Override
    public void accept(Object call) {
        service.startPreAppointment(bundle, (Call) call);
    }
}
