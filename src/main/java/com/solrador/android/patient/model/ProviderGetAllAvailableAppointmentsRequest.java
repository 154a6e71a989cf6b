/*
 * Request body asking for open appointment slots near a location, built on BaseRequest; its fields
 * are set once by the constructor and have no getters.
 */
package com.solrador.android.patient.model;

public class ProviderGetAllAvailableAppointmentsRequest extends BaseRequest {
    /**
     * Coordinates are kept as strings, not numbers, and passed through as given.
     */
    private String         latitude;
    private String         longitude;
    private int            requested_appointment_length;
    private int            custodial_member_id;
    private int            patient_age;
    private int            appointment_hold_id;

    public ProviderGetAllAvailableAppointmentsRequest(){

    }

    /**
     * Calls super() first so the BaseRequest part is set up before these six fields; the no-arg
     * constructor leaves all of them null or zero.
     */
    public ProviderGetAllAvailableAppointmentsRequest(String latitude, String longitude, int requested_appointment_length, int custodial_member_id, int patient_age, int appointment_hold_id) {
        super();
        this.latitude = latitude;
        this.longitude = longitude;
        this.requested_appointment_length = requested_appointment_length;
        this.custodial_member_id = custodial_member_id;
        this.patient_age = patient_age;
        this.appointment_hold_id = appointment_hold_id;
    }
}
