/*
 * Adapts UpcomingAppointmentView.toMinutesRemaining to an RxJava Function, so the countdown stream
 * can turn each tick into a minute count. Each tick is cast to Long.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

final class MinutesRemainingMapper implements io.reactivex.functions.Function {

    private final UpcomingAppointmentView upcoming;

    private MinutesRemainingMapper(final UpcomingAppointmentView upcoming) {
        this.upcoming = upcoming;
    }

    public static io.reactivex.functions.Function of(final UpcomingAppointmentView upcoming) {
        return new MinutesRemainingMapper(upcoming);
    }

    @Override
    public Object apply(final Object interval) {
        return upcoming.toMinutesRemaining((Long) interval);
    }
}
