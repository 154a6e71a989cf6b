package com.solrador.android.patient.flow.visitation.scheduled.preappointment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The lobby picks its card by the minutes left before the appointment. */
public class PreAppointmentStateTest {

    private static int in(int seconds) {
        return (int) (System.currentTimeMillis() / 1000L) + seconds;
    }

    @Test
    public void cardByTimeLeft() {
        // 1 = review (more than 15 minutes), 2 = upcoming (1 to 15), 3 = waiting room (under a minute or past)
        assertEquals(1, PreAppointmentActivity.stateForTime(in(16 * 60 + 30)));
        assertEquals(2, PreAppointmentActivity.stateForTime(in(15 * 60 + 30)));
        assertEquals(2, PreAppointmentActivity.stateForTime(in(90)));
        assertEquals(3, PreAppointmentActivity.stateForTime(in(30)));
        assertEquals(3, PreAppointmentActivity.stateForTime(in(-600)));
    }
}
