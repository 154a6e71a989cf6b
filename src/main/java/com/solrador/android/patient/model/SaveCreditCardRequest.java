/*
 * Request carrying card details with a nested billing address, built on BaseRequest.
 */
package com.solrador.android.patient.model;

public class SaveCreditCardRequest extends BaseRequest {
    private String card_number;
    private String expiration_month;
    private String expiration_year;
    private String cvv;
    private SaveAddressRequest address_info;

    public SaveCreditCardRequest() {

    }

    public SaveCreditCardRequest(String card_number, String expiration_month, String expiration_year, String cvv, String zipcode) {
        this.card_number = card_number;
        this.expiration_month = expiration_month;
        this.expiration_year = expiration_year;
        this.cvv = cvv;
        // Only the zip code goes into the nested address; street, extended address, city and state
        // stay null, and the type is BILLING.
        this.address_info = new SaveAddressRequest(null, null, zipcode, null, null, AddressType.BILLING);
    }
}
