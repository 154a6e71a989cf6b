package com.solrador.android.patient.flow.visitation.scheduled.preappointment.card;

/**
 * Rx consumer for the waiting-room timer: each elapsed-minutes value goes to showLateness.
 */
final class CountConsumer implements io.reactivex.functions.Consumer {

    private final WaitingRoomView view;

    private CountConsumer(final WaitingRoomView view) {
        this.view = view;
    }

    public static io.reactivex.functions.Consumer create(final WaitingRoomView view) {
        return new CountConsumer(view);
    }

    @Override
    public void accept(final Object minutesElapsed) {
        view.showLateness((Integer) minutesElapsed);
    }
}
