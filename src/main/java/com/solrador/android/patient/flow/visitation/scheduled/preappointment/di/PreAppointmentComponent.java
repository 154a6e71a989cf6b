package com.solrador.android.patient.flow.visitation.scheduled.preappointment.di;

import com.solrador.android.patient.flow.visitation.scheduled.preappointment.PreAppointmentActivity;

public interface PreAppointmentComponent {

    /**
     * Fills the activity's injected fields, and the module given to the builder supplies the
     * call-specific views.
     */
    void inject(PreAppointmentActivity preAppointmentActivity);

    interface Builder {
        PreAppointmentComponent build();
        Builder module(PreAppointmentModule module);
    }
}
