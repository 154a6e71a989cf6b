/*
 * Read-only snapshot of provider availability: a wait estimate, the next appointment hold, the
 * next shift start, two doctor counts and an after-hours message.
 */
package com.solrador.android.patient.model;

public class DoctorActivity {

    private String wait_time_estimate;
    private Appointment next_appointment_hold;
    private String next_shift_start;

    private int num_callable_doctors;
    private int num_available_doctors;
    private String after_hours_message;

    public String getAfter_hours_message() {
        return after_hours_message;
    }

    public Appointment getNext_appointment_hold() {
        return next_appointment_hold;
    }

    public String getNext_shift_start() {
        return next_shift_start;
    }

    public int getNum_available_doctors() {
        return num_available_doctors;
    }

    public int getNum_callable_doctors() {
        return num_callable_doctors;
    }

    public Double getWait_time_estimate() {
        // A null estimate gives 0.0. Otherwise the string is parsed, so "12.5" gives 12.5, and
        // unparsable text throws NumberFormatException.
        return wait_time_estimate != null ? Double.valueOf(wait_time_estimate) : 0;
    }
}
