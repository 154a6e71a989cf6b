/*
 * HoldAppointmentResponse returns the hold id, the held slot time and the doctor for a held
 * appointment.
 */
package com.solrador.android.patient.model;

public class HoldAppointmentResponse {
    private long appointment_hold_id;
    private int appointment_time;
    private int doctor_id;

    public long getAppointment_hold_id() {
        return appointment_hold_id;
    }

    public int getAppointment_time() {
        return appointment_time;
    }

    public int getDoctor_id() {
        return doctor_id;
    }
}
