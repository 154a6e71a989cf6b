/*
 * LcGetProviderAvailableAppointmentsRequest asks for open slots of a requested length for one
 * lc_id.
 */
package com.solrador.android.patient.model;

public class LcGetProviderAvailableAppointmentsRequest extends BaseRequest {
    private int[] lc_ids;
    private int requested_appointment_length;
    private int appointment_hold_id;

    public LcGetProviderAvailableAppointmentsRequest() {

    }

    /**
     * The single lcId is wrapped in a one-element array. lcId 12, for example, becomes lc_ids
     * {12}.
     */
    public LcGetProviderAvailableAppointmentsRequest(int lcId, int requested_appointment_length, int appointment_hold_id) {
        this.lc_ids = new int[] {lcId};
        this.requested_appointment_length = requested_appointment_length;
        this.appointment_hold_id = appointment_hold_id;
    }
}
