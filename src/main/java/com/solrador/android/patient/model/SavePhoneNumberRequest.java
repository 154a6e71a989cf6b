/*
 * Request carrying a phone number string and its PhoneNumberType. The empty constructor leaves
 * both null, and the other sets both.
 */
package com.solrador.android.patient.model;

public class SavePhoneNumberRequest extends BaseRequest {
    private String phone_number;
    private PhoneNumberType phone_number_type;

    public SavePhoneNumberRequest() {
        super();
    }

    public SavePhoneNumberRequest(String phone_number, PhoneNumberType phone_number_type) {
        super();
        this.phone_number = phone_number;
        this.phone_number_type = phone_number_type;
    }
}
