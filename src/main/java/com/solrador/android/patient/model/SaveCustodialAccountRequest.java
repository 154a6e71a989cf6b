/*
 * Request object carrying a custodial account's name parts, date of birth and gender. The
 * no-argument constructor leaves every field null. The other constructor sets all seven at once,
 * and there are no setters or getters.
 */
package com.solrador.android.patient.model;

public class SaveCustodialAccountRequest extends BaseRequest {
    private String first_name, last_name, prefix, suffix, middle_name, dob;
    private Gender gender;

    public SaveCustodialAccountRequest() {
        super();
    }

    public SaveCustodialAccountRequest(String first_name, String last_name, String prefix,
                                       String suffix, String middle_name, String dob, Gender gender) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.prefix = prefix;
        this.suffix = suffix;
        this.middle_name = middle_name;
        this.dob = dob;
        this.gender = gender;
    }
}
