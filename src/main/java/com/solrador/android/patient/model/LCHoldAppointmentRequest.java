/*
 * LCHoldAppointmentRequest holds a slot time, length, hold id and lc_id. It has only the
 * four-argument constructor, so every value must be supplied.
 */
package com.solrador.android.patient.model;

public class LCHoldAppointmentRequest extends BaseRequest{
    private int appointment_time;
    private int appointment_length;
    private long appointment_hold_id;
    private int lc_id;

    public LCHoldAppointmentRequest(int appt_time, int appointment_length, long appointment_hold_id, int lc_id) {
        this.appointment_time = appt_time;
        this.appointment_length = appointment_length;
        this.appointment_hold_id = appointment_hold_id;
        this.lc_id = lc_id;
    }
}
