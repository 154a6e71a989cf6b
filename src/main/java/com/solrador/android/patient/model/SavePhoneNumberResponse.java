/*
 * Returns the id string assigned to a saved member phone number.
 */
package com.solrador.android.patient.model;

public class SavePhoneNumberResponse {
    public SavePhoneNumberResponse() {
    }

    private String member_phone_number_id;

    public String getMember_phone_number_id() {
        return member_phone_number_id;
    }
}
