/*
 * HoldAppointmentRequest holds a request to hold an appointment slot: coordinates, minor flag,
 * slot time, existing hold id and doctor.
 */
package com.solrador.android.patient.model;

public class HoldAppointmentRequest extends BaseRequest{

    private String latitude;
    private String longitude;
    private boolean is_minor;
    private int appointment_time;
    private long appointment_hold_id;
    private int doctor_id;

    public HoldAppointmentRequest() {
    }

    /**
     * appt_time is stored in appointment_time and appt_hold_id in appointment_hold_id. No value is
     * checked.
     */
    public HoldAppointmentRequest(String latitude, String longitude, boolean is_minor, int appt_time, long appt_hold_id, int doctor_id) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.is_minor = is_minor;
        this.appointment_time = appt_time;
        this.appointment_hold_id = appt_hold_id;
        this.doctor_id = doctor_id;
    }
}
