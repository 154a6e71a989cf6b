/*
 * GiftRequest holds a gift recipient's email and first and last names.
 */
package com.solrador.android.patient.model;

public class GiftRequest extends BaseRequest {
    private String recipient_email;
    private String recipient_first_name;
    private String recipient_last_name;

    public GiftRequest() {
    }

    /**
     * The arguments map in order to recipient_email, recipient_first_name and recipient_last_name.
     */
    public GiftRequest(String email, String firstName, String lastName) {
        this.recipient_email = email;
        this.recipient_first_name = firstName;
        this.recipient_last_name = lastName;
    }
}
