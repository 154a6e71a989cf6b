package com.solrador.android.patient.appointments;

import com.solrador.android.patient.model.AppointmentStatus;
import com.solrador.android.patient.model.Call;

final class UpcomingCallPredicate implements io.reactivex.functions.Predicate {
    private final int minutes;

    private UpcomingCallPredicate(int minutes) {
        this.minutes = minutes;
    }

    public static io.reactivex.functions.Predicate of(int minutes) {
        return new UpcomingCallPredicate(minutes);
    }

    // Appointment times are in epoch seconds; matches calls due within the given minutes
    // that are neither accepted nor missed.
    @Override
    public boolean test(Object o) {
        Call call = (Call) o;
        // Cutoff in epoch seconds. With minutes = 15, now + 900000 ms divided by 1000 gives now +
        // 900 s. Calls already overdue also pass.
        int scheduledCallTime = (int)((System.currentTimeMillis()+(minutes*1000*60))/1000);
        AppointmentStatus status = call.getAppointmentStatus();
        return (call.getAppointment_time() <= scheduledCallTime && status!=AppointmentStatus.ACCEPTED && status!=AppointmentStatus.MISSED);
    }
}
