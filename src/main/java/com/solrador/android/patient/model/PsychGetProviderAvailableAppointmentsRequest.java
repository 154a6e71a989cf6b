/*
 * Request for open appointment slots of one provider, built on BaseRequest and filled only by its
 * constructor.
 */
package com.solrador.android.patient.model;

public class PsychGetProviderAvailableAppointmentsRequest extends BaseRequest {
    private int[]          psychologist_ids;
    private int            requested_appointment_length;
    private int            custodial_member_id;
    private int            patient_age;
    private int            appointment_hold_id;
    private boolean        is_psychiatrist;

    public PsychGetProviderAvailableAppointmentsRequest(){

    }

    /**
     * Wraps the single id in a one-element array, so id 42 becomes psychologist_ids = [42]; the
     * no-arg constructor leaves the array null and every other field zero or false.
     */
    public PsychGetProviderAvailableAppointmentsRequest(int id, int requested_appointment_length, int custodial_member_id, int patient_age, int appointment_hold_id, boolean is_psychiatrist) {
        super();
        psychologist_ids = new int[] {
            id
        };
        this.requested_appointment_length = requested_appointment_length;
        this.custodial_member_id = custodial_member_id;
        this.patient_age = patient_age;
        this.appointment_hold_id = appointment_hold_id;
        this.is_psychiatrist = is_psychiatrist;
    }
}
