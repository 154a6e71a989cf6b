/*
 * Wraps WaitingRoomView.toMinutesElapsed as an RxJava Function for the waiting-room timer. It
 * casts each interval tick to Long and returns minutes since the appointment time.
 */
package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

final class WaitingRoomMinutesMapper implements io.reactivex.functions.Function {

    private final WaitingRoomView view;

    private WaitingRoomMinutesMapper(final WaitingRoomView view) {
        this.view = view;
    }

    public static io.reactivex.functions.Function of(final WaitingRoomView view) {
        return new WaitingRoomMinutesMapper(view);
    }

    @Override
    public Object apply(final Object interval) {
        return view.toMinutesElapsed((Long) interval);
    }
}
